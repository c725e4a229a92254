package app.listeners;

import android.content.Context;
import android.net.Uri;

import e.f.e.e_2;
import e.f.k.p.b_2;
import e.f.k.p.c_2;

import java.io.InputStream;

/**
 * Subclasses receive the outcome through onLoaded or onError.
 */
public abstract class RemoteImageLoader {
    public String url;
    public Context context;

    public RemoteImageLoader(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    /**
     * Builds a request from url and subscribes an ImageRequestSubscriber that holds this loader.
     */
    public void load() {
        final b_2 imageRequest = c_2.a(Uri.parse(url)).a();

        e_2<e.f.d.h.b_2<e.f.d.g.g_2>>
        dataSource = e.f.h.a.a.b_2.a().a(imageRequest, context);

        ((e.f.e.c_2) dataSource).a(new ImageRequestSubscriber(this), e.f.d.b.i_2.a());
    }

    public abstract void onLoaded(InputStream input);
    public abstract void onError(Throwable t);
}
