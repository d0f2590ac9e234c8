/*
 * startHost clears the static LoaderApp.mSessionId, starts the server via Host.start and casts
 * Robolectric's application to LoaderApp; stopHost stops that server and clears the session again.
 */
package com.ly.sxh;

import com.ly.sxh.data.LoaderApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The job tests' host: a fresh stand-in server for each test, and no session left from the one before. */
public abstract class JobsTest {

	protected StandInServer server;
	protected LoaderApp app;

	@Before
	public void startHost() throws Exception {
		LoaderApp.mSessionId = null;
		server = Host.start();
		app = (LoaderApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopHost() {
		server.stop();
		LoaderApp.mSessionId = null;
	}
}
