package app.listeners;

import android.os.Bundle;

import com.evvevan.ClassUp.ClassUpActivity;

import e.f.F;
import e.f.b_2;
import e.f.m_2;
import e.f.n_2;
import e.f.p_2;
import e.f.n.J;
import e.f.n.L;

/**
 * Success builds a request for the logged-in user's profile; cancel and error only close the
 * progress dialog.
 */
public class ClassUpLoginCallback implements n_2 {
    public final ClassUpActivity activity;
    public ClassUpLoginCallback(ClassUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object result) {
        L loginResult = (L) result;
        // The response goes to a LoginResponseHandler that holds this callback.
        F request = F.a(
                loginResult.a,
                new LoginResponseHandler(this));
        // The field list is attached to the request before c() is called.
        Bundle params = new Bundle();
        params.putString("fields", "id,name,email,gender");
        request.l = params;
        request.c();
    }

    @Override
    public void onCancel() {
        // The dialog may be null or already hidden, so only a showing one is dismissed.
        if (ClassUpActivity.getProgressDialog(activity) != null && ClassUpActivity.getProgressDialog(activity).isShowing()) {
            ClassUpActivity.getProgressDialog(activity).dismiss();
        }
    }

    @Override
    public void a(p_2 e) {
        if (ClassUpActivity.getProgressDialog(activity) != null && ClassUpActivity.getProgressDialog(activity).isShowing()) {
            ClassUpActivity.getProgressDialog(activity).dismiss();
        }

        // Only an m_2 error, and only while b_2.b() is non-null, triggers J.a().b().
        if (e instanceof m_2) {
            if (b_2.b() != null) {
                J.a().b();
            }
        }
    }
}
