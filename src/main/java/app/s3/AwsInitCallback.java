/*
 * Callback for AWSMobileClient initialization that counts down the latch on both success and
 * error, logging errors under S3ClientProvider.TAG, so the thread waiting in getS3Client resumes
 * either way.
 */
package app.s3;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;

import java.util.concurrent.CountDownLatch;

public class AwsInitCallback implements Callback<UserStateDetails> {
    public final CountDownLatch latch;

    public AwsInitCallback(S3ClientProvider provider, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onResult(UserStateDetails details) {
        this.latch.countDown();
    }

    @Override
    public void onError(Exception e) {
        Log.e(S3ClientProvider.TAG, "onError: ", e);
        this.latch.countDown();
    }
}
