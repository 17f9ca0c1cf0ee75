/*
 * Opens the app database on a background thread and routes persistence logging to the Application.
 * It registers the two entity types with auto-update enabled, then builds and opens the session.
 * Finally it stores the session on the Application and wakes any thread blocked in getSession.
 */
package com.calrazo.tv.system;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.calrazo.tv.module.poll.model.LBChannelData;
import com.calrazo.tv.module.poll.model.LBEpgData;
import com.calrazo.tv.provider.DatabaseHelper;
import com.calrazo.tv.utils.Logger;

import org.drarivel.persistence.Session;
import org.drarivel.persistence.config.SessionFactoryBuilder;
import org.drarivel.persistence.logging.LogConfig;

class DatabaseInitTask extends AsyncTask
{

	final Application application;

	DatabaseInitTask( Application application )
	{
		this.application = application;
	}

	@Override
	protected Object doInBackground( Object... params )
	{
		return initSession();
	}

	protected Session initSession(Void ... params )
	{
		long startTime = System.currentTimeMillis();

		// create the helper
		DatabaseHelper dbHelper = new DatabaseHelper(application,
				"fanqiePersistence.db", 2 );

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		LogConfig logConfig = LogConfig.getInstance();
		logConfig.setDebug( false );
		logConfig.setDelegate( application );

		SessionFactoryBuilder sessionFactoryBuilder = new SessionFactoryBuilder();

		boolean createOrUpgrade;

		sessionFactoryBuilder.addEntity( LBChannelData.class );
		sessionFactoryBuilder.addEntity( LBEpgData.class );

		sessionFactoryBuilder.setDatabase( db );

		createOrUpgrade = dbHelper.isCreatedOrUpgraded();
		sessionFactoryBuilder.getSettings().setAutoUpdate( true );

		// The assignment and notifyAll share the lock that getSession waits on, so a waiter that
		// saw null cannot miss the wake-up.
		synchronized ( application.sessionLock )
		{
			application.session = sessionFactoryBuilder.build().openSession();
			application.sessionLock.notifyAll();
		}

		// The measured time covers opening the database and building the session.
		Logger.d( "Application", " init time : "
				+ ( System.currentTimeMillis() - startTime )
				+ " createOrUpgrade : " + createOrUpgrade );

		return null;
	}
}
