/*
 * Activity base that holds the current NoteKind and an EventDraft helper that is created on first
 * use.
 */
package app.listeners;

public class NoteBaseModel extends BaseActivity {

  public EventDraft helper;
  public NoteKind bulletin;

  public EventDraft getHelper() {
    // The helper is built once per activity; setting it to null makes the next call build a new
    // one.
    if (this.helper == null) {

      this.helper = new EventDraft(NoteBaseModel.this);
    }

    return this.helper;

  }

  public void setHelper(EventDraft helper) {
    this.helper = helper;
  }

  public NoteKind getBulletin() {
    return this.bulletin;
  }

  public void setBulletin(NoteKind bulletin) {
    this.bulletin = bulletin;
  }

}
