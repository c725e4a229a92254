package app.listeners;

import android.graphics.drawable.Animatable;
import android.util.Log;

import com.evvevan.ClassUp.fanLetterActivity;

import app.util.StringUtils;
import e.f.d.e.a_2;
import e.f.d.e.b_2;
import e.f.h.c.f_2;
import e.f.k.j.e_2;
import e.f.k.j.g_2;

/**
 * Image load callbacks that only write log output.
 */
public class ImageLoadListener extends f_2 {
    public ImageLoadListener(com.evvevan.ClassUp.LetterAdapter adapter) {
    }

    @Override
    public void a(String str, Object obj, Animatable animatable) {
        e_2 imageInfo = (e_2) obj;
        // obj may be null, in which case nothing is logged.
        if (imageInfo != null) {
            g_2 p = imageInfo.p();
            Object[] objArr = new Object[5];
            objArr[0] = imageInfo.o();
            objArr[1] = imageInfo.n();
            e.f.k.j.f_2 f2 = (e.f.k.j.f_2) p;
            objArr[2] = f2.b;
            objArr[3] = f2.a();
            objArr[4] = f2.d;
            if (((b_2) a_2.a).a(3)) {
                a_2.a("Final image received! Size %d x %d",
                        a_2.a("Quality level %d, good enough: %s, full quality: %s", objArr));
            }
        }
    }

    @Override
    public void a(String str, Object obj) {
        e_2 imageInfo = (e_2) obj;
        Log.d("TAG", "Intermediate image received");
    }

    @Override
    public void a(String id, Throwable throwable) {
        // Failures are logged with the request id only; the throwable is not logged.
        StringUtils.logError("Error loading ", id, "TAG");
    }
}
