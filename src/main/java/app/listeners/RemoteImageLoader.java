/*
 * Abstract base for fetching an image's encoded bytes from a URL through Fresco's image pipeline.
 * load builds the request and subscribes an ImageRequestSubscriber that is given this loader;
 * subclasses supply onLoaded for the resulting input stream and onError for failures.
 */
package app.listeners;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.InputStream;

public abstract class RemoteImageLoader {
    public String url;
    public Context context;

    public RemoteImageLoader(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    public void load() {
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        // fetchEncodedImage returns the undecoded bytes, not a decoded bitmap.
        DataSource<CloseableReference<PooledByteBuffer>>
        dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, context);

        // The UI-thread immediate executor runs the subscriber's callbacks on the main thread.
        dataSource.subscribe(new ImageRequestSubscriber(this), UiThreadImmediateExecutorService.getInstance());
    }

    public abstract void onLoaded(InputStream input);
    public abstract void onError(Throwable t);
}
