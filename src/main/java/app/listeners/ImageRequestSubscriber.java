/*
 * Passes the outcome of a Fresco encoded-image data source to a RemoteImageLoader. On failure the
 * source's cause goes to onError. A finished, non-null result is wrapped as an InputStream over
 * the pooled buffer and handed to onLoaded.
 */
package app.listeners;

import android.util.Log;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

/**
 * Get image stream result
 */
public class ImageRequestSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    /**
     * Loader that receives either the stream or the failure cause.
     */
    public final RemoteImageLoader loader;

    public ImageRequestSubscriber(RemoteImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        Log.d("TAG", "error?");

        loader.onError(dataSource.getFailureCause());
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Nothing is delivered unless isFinished() on the source returns true.
        if (!dataSource.isFinished()) {
            Log.d("TAG", "return?");
            return;
        }

        CloseableReference<PooledByteBuffer> result = dataSource.getResult();

        // A null result reaches neither onLoaded nor onError.
        if (result != null) {
            try {
                PooledByteBuffer image = result.get();

                PooledByteBufferInputStream closableStream = new PooledByteBufferInputStream(image);

                Log.d("TAG", "onSucess");

                // onLoaded must finish reading the stream before it returns, because the finally
                // block releases the buffer behind it.
                loader.onLoaded(closableStream);
            } finally {
                // Releasing the reference returns the pooled buffer even when onLoaded throws.
                CloseableReference.closeSafely(result);
            }
        }

    }
}
