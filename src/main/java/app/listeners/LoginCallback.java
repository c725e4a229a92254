package app.listeners;

import android.os.Bundle;

import com.evvevan.ClassUp.LoginActivity;

import e.f.b_2;
import e.f.m_2;
import e.f.n_2;
import e.f.p_2;

public class LoginCallback implements n_2 {

    public final LoginActivity activity;
    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel() {
        // The progress dialog may be null or already hidden.
        if(LoginActivity.getProgressDialog(activity)!=null && LoginActivity.getProgressDialog(activity).isShowing()) {
            LoginActivity.getProgressDialog(activity).dismiss();
        }
    }
    @Override
    public void a(p_2 fe) {
        if(LoginActivity.getProgressDialog(activity)!=null && LoginActivity.getProgressDialog(activity).isShowing()) {
            LoginActivity.getProgressDialog(activity).dismiss();
        }
        // The extra call is made only for an m_2 failure while b_2.b() is non-null.
        if (fe instanceof m_2 && b_2.b() != null) {
            e.f.n.J.a().b();
        }
    }
    @Override
    public void a(final Object response) {
        // The response must be an e.f.n.L; anything else throws here.
        e.f.n.L loginResult = (e.f.n.L) response;
        // The user profile is requested first; the login continues in FacebookUserCallback


        e.f.F request = e.f.F.a(loginResult.a, new FacebookUserCallback(this,loginResult));
        Bundle parameters = new Bundle();
        // Email may be absent from the reply; FacebookUserCallback then generates an address from
        // the id.
        parameters.putString("fields", "id,name,email,gender");
        request.l = parameters;
        request.c();

    }

}
