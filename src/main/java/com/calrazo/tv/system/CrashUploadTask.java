/*
 * Uploads the crash report from SystemInitializer.getCrashFilePath on a background thread. It
 * gzips the report into an app-private cache file and discards both files if the compressed size
 * is over 2 MiB. Otherwise it POSTs the gzip bytes, with device id, OS, source type and version as
 * query parameters. Both files are deleted only after an HTTP 200, so any other status or failure
 * leaves them for a later run. Every exception is logged and swallowed, and the result is always
 * null.
 */
package com.calrazo.tv.system;

import android.content.Context;
import android.os.AsyncTask;

import com.calrazo.tv.http.HttpClientFactory;
import com.calrazo.tv.utils.AppUtil;
import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class CrashUploadTask extends AsyncTask
{

	private final Context context;

	CrashUploadTask( Context context )
	{
		this.context = context;
	}

	@Override
	protected Object doInBackground( Object... params )
	{
		return uploadCrashReport();
	}

	protected Void uploadCrashReport( Void... params )
	{
		FileInputStream isr = null;
		try
		{
			File crashFile = new File( SystemInitializer.getCrashFilePath() ) ;

			// A missing, empty or unreadable report means there is nothing to send.
			if ( !crashFile.exists() || crashFile.length() <= 0
					|| !crashFile.canRead() )
				return null;

			// gzip file
			File gzipFile = this.context.getFileStreamPath( "upload.cache" );

			// The old cache file is removed first, so gzip writes a fresh copy.
			if ( gzipFile != null )
				gzipFile.delete();

			ZipUtil.gzip( crashFile, gzipFile );

			Logger.d( "CrashHandler", "file path  = "
					+ gzipFile.getAbsolutePath() + " file length : "
					+ gzipFile.length() );

			// The limit is 2 * 1024 * 1024 = 2097152 bytes; an oversized report is dropped for
			// good rather than kept for retry.
			if ( gzipFile.length() > 2 * 1024 * 1024 )
			{
				crashFile.delete();
				gzipFile.delete();

				Logger.i( " gzip file len > 2M" );

				return null;
			}

			List< NameValuePair > pairs = new ArrayList< NameValuePair >();
			pairs.add( new BasicNameValuePair( "mid", AppUtil.getDeviceId() ) );
			pairs.add( new BasicNameValuePair( "Os", "Android" ) );
			pairs.add( new BasicNameValuePair( "SrcType", "tv_dump" ) );
			pairs.add( new BasicNameValuePair( "Version", AppUtil.getVersionName() ) );

			// URLEncodedUtils.format joins the pairs as key=value separated by &, percent-encoded
			// in UTF-8.
			String uploadUrl = "http://feedback.example/intf/UploadAction"
					+ "?" + URLEncodedUtils.format( pairs, "utf-8" );

			Logger.d( "CrashHandler", "uploadUrl = " + uploadUrl );

			HttpPost postRequest = null;
			HttpResponse response = null;
			HttpClient client = HttpClientFactory.getHttpClient();

			postRequest = new HttpPost( uploadUrl );

			isr = new FileInputStream( gzipFile );

			// The explicit length lets the request be sent with a known Content-Length.
			InputStreamEntity inputEntity = new InputStreamEntity( isr,
					gzipFile.length() );
			postRequest.setEntity( inputEntity );

			response = client.execute( postRequest );
			int statusCode = response.getStatusLine( ).getStatusCode( );

			Logger.d( "CrashHandler", "statusCode = " + statusCode );

			// On any other status, both files stay on disk.
			if ( statusCode == HttpStatus.SC_OK )
			{

				String ret = EntityUtils.toString( response.getEntity( ) );

				Logger.d( "CrashHandler", "response string = " + ret );

				crashFile.delete( );

				gzipFile.delete( );
			}

		}
		catch ( Exception e )
		{
			Logger.d( "CrashHandler", e.getMessage( ), e );
		}
		finally
		{
			// The stream is closed on every path once opened, and errors from close are ignored.
			if ( isr != null )
				try
				{
					isr.close( );
				}
				catch ( Exception e )
				{

				}
		}

		return null ;
	}

}
