/*
 * Dialog button listener that takes an activity but keeps nothing from it, and whose click handler
 * runs no code.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpActivity;

public class DialogDismissListener implements android.content.DialogInterface.OnClickListener
{

	public DialogDismissListener( ClassUpActivity activity )
	{}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
