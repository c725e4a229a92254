/*
 * Dialog button listener whose click does nothing; the constructor argument is discarded.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpActivity;

public class EmptyDialogClick  implements DialogInterface.OnClickListener {
    public EmptyDialogClick(ClassUpActivity example){

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
