/*
 * Lazily builds and caches an S3 client and a TransferUtility that uses it. getS3Client first
 * blocks until AWSMobileClient initialization reports back and takes that client as the
 * credentials provider. It then builds the S3 client, reads the raw awsconfiguration resource, and
 * applies the Region from its S3TransferUtility section. getTransferUtility calls getS3Client
 * before building, so one call can set up both.
 */
package app.s3;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class S3ClientProvider{
	public static final String TAG = "b";
	public TransferUtility transferUtility;
	public AmazonS3Client s3Client;
	public AWSCredentialsProvider credentialsProvider;

	public TransferUtility getTransferUtility(Context context)
	{
		if(transferUtility==null){
			// Built once; later calls return the cached instance even when a different context is
			// passed.
			transferUtility = TransferUtility.builder().context(context).s3Client(getS3Client(context)).awsConfiguration(new AWSConfiguration(context)).build();
		}
		return transferUtility;
	}

	public AmazonS3Client getS3Client(Context context) {
		if(s3Client==null)
		{
			if(credentialsProvider==null){
				// The count is one because the callback counts down once on success or on error,
				// so await returns in either case.
				final CountDownLatch latch = new CountDownLatch(1);
				AWSMobileClient.getInstance().initialize(context, new AwsInitCallback(this, latch));
				try {
					latch.await();
					credentialsProvider = AWSMobileClient.getInstance();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			s3Client = new AmazonS3Client(credentialsProvider);

			// read the region from awsconfiguration.json
			JSONObject awsConfiguration;
			try{
				// The raw resource is found by the name awsconfiguration at runtime; its lines are
				// joined without separators, which JSON parsing tolerates.
				InputStream stream = context.getResources().openRawResource(context.getResources().getIdentifier("awsconfiguration",
						"raw", context.getPackageName()));
				Scanner scanner = new Scanner(stream);
				StringBuilder json = new StringBuilder();
				while (scanner.hasNextLine()) {
					json.append(scanner.nextLine());
				}
				scanner.close();
				awsConfiguration = new JSONObject(json.toString());
			}catch (Exception e){
				// Any failure to read or parse the resource is fatal for this call.
				throw new RuntimeException("Failed to read awsconfiguration.json please check that it is correctly formed.", e);
			}

			try{
				JSONObject defaultJSON = null;
				try {
					JSONObject transferUtilityJSON = awsConfiguration.getJSONObject("S3TransferUtility");
					// Uses the nested Default object when present, otherwise the S3TransferUtility
					// object itself.
					if (transferUtilityJSON.has("Default"))
						transferUtilityJSON = transferUtilityJSON.getJSONObject("Default");
					defaultJSON = new JSONObject(transferUtilityJSON.toString());
				} catch (JSONException e) {
					// a missing section leaves defaultJSON null
				}
				// A missing section becomes a JSONException, so the outer catch treats it like a
				// missing Region: the error is logged and the client keeps the region it was built
				// with.
				if (defaultJSON == null)
					throw new JSONException("S3TransferUtility section not found");
				String region = defaultJSON.getString("Region");
				s3Client.setRegion(RegionUtils.getRegion(region));
			}catch (JSONException e){
				e.printStackTrace();
			}
		}

		return s3Client;
	}
}
