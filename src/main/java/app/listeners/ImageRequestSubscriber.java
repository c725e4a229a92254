package app.listeners;

import android.util.Log;

import e.f.d.g.g_2;
import e.f.d.g.i_2;
import e.f.d.h.b_2;
import e.f.e.c_2;
import e.f.e.d_2;
import e.f.e.e_2;

/**
 * Get image stream result
 */
public class ImageRequestSubscriber extends d_2<b_2<g_2>> {

    public final RemoteImageLoader loader;

    public ImageRequestSubscriber(RemoteImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void e(e_2<b_2<g_2>> dataSource) {
        Log.d("TAG", "error?");

        // The throwable from the data source goes straight to the loader's error path.
        loader.onError(((c_2)dataSource).b());
    }

    @Override
    public void f(e_2<b_2<g_2>> dataSource) {
        // Nothing is delivered unless f() on the source returns true.
        if (!((c_2)dataSource).f()) {
            Log.d("TAG", "return?");
            return;
        }

        b_2<g_2> result = ((c_2<b_2<g_2>>)dataSource).getResult();

        // With a null result, the loader gets neither onLoaded nor onError.
        if (result != null) {
            try {
                g_2 image = result.o();

                i_2 closableStream = new i_2(image);

                Log.d("TAG", "onSucess");

                loader.onLoaded(closableStream);
            } finally {
                // The result is closed once onLoaded returns, so the loader must finish reading
                // the stream inside onLoaded.
                b_2.b(result);
            }
        }

    }
}
