/*
 * Checks the request layer. TaskExecutor runs an HttpRequest and reports through HttpTagCallback,
 * and the answer is parsed according to the request's tag. Each run expects exactly two callbacks,
 * start and then one outcome, recorded as text so the tests compare plain strings. The tests cover
 * parsing, query building, error and cancel outcomes, and that requests leave only through the
 * proxy settings.
 */
package com.calrazo.tv.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrazo.tv.TestHost;
import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.command.HttpRequest;
import com.calrazo.tv.command.HttpTagCallback;
import com.calrazo.tv.command.HttpTagDispatch;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.model.Splash;
import com.calrazo.tv.model.UpGrade;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	/** Records every callback as text, in order. */
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private final HttpTagCallback callback = new HttpTagCallback() {
		public void onHttpTagStart(HttpTag tag) {
			calls.add("start");
		}

		public void onHttpTagResult(HttpTag tag, Object result) {
			// String results are kept as they are; parsed objects are named by their simple class
			// name.
			calls.add("result " + (result instanceof String ? result : result.getClass().getSimpleName()));
		}

		public void onHttpTagError(HttpTag tag, HttpCode code, String msg) {
			calls.add("error " + code);
		}

		public void onHttpTagCancelled(HttpTag tag) {
			calls.add("cancelled");
		}
	};

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@After
	public void tearDown() {
		TestHost.tearDown();
	}

	private String run(HttpRequest request) {
		calls.clear();
		TaskExecutor.execute(request, callback);
		// Two entries are start plus the single outcome.
		TestHost.waitUntil(() -> calls.size() == 2);
		assertEquals("start", calls.get(0));
		return calls.get(1);
	}

	@Test
	public void answersAreParsedIntoTheTagType() {
		assertEquals("result Splash", run(ApiClient.getInstance().splash("hy")));
		assertEquals("result UpGrade", run(ApiClient.getInstance().upgrade("t")));
		Splash splash = (Splash) HttpTagDispatch.parse(HttpTag.FANQIE_TV_SPLASH, "{\"code\":0,\"data\":\"u\"}");
		assertEquals("u", splash.getData());
		// An LB_CHANNEL tag returns the body unparsed, as the raw string.
		assertEquals("{raw}", HttpTagDispatch.parse(HttpTag.LB_CHANNEL, "{raw}"));
		assertEquals("2", ((UpGrade) HttpTagDispatch.parse(HttpTag.UPGRADE, "{\"data\":{\"ver\":\"2\"}}")).getData().getVer());
	}

	@Test
	public void playSourceCarriesExtraParametersWhole() {
		String url = ApiClient.getInstance().playSource("http://api.tvservice.example/tvet/playSource?vid=m1001", "high",
				"src=detail&ch=&ext=a=b", "xq").getFullUrl();
		// Each extra parameter keeps its own key; the = inside the ext value is encoded as %3D,
		// and the empty ch= is kept.
		assertTrue(url, url.endsWith("&quality=high&fp=xq&src=detail&ch=&ext=a%3Db"));
	}

	@Test
	public void badBodyServerFailureAndCancelEachGiveOneCallback() {
		HttpRequest notJson = ApiClient.getInstance().report("1", null, null, "0", null, null, null, "u", null, null, null, "7");
		// Retagging a report request as UPGRADE makes its answer be parsed as an upgrade, which
		// fails with PARSE_ERROR.
		notJson.setTag(HttpTag.UPGRADE);
		assertEquals("error PARSE_ERROR", run(notJson));

		// A path set to fail on the server comes back as SERVER_ERROR.
		TestHost.server().failPath("/tvet/welcome");
		assertEquals("error SERVER_ERROR", run(ApiClient.getInstance().splash("hy")));

		HttpRequest cancelled = ApiClient.getInstance().splash("hy");
		calls.clear();
		TaskExecutor.execute(cancelled, callback);
		// Cancelling right after execute yields start then cancelled, with no result.
		cancelled.cancel(true);
		TestHost.waitUntil(() -> calls.size() == 2);
		assertEquals("[start, cancelled]", calls.toString());
	}

	@Test
	public void requestsGoThroughTheDeviceProxyOnly() {
		assertEquals("result Splash", run(ApiClient.getInstance().splash("proxy")));
		assertTrue(TestHost.server().requests().contains("http://api.tvservice.example/tvet/welcome?fp=proxy"));

		// With the proxy properties cleared the request fails with NET_ERROR and never reaches the
		// content server.
		TestHost.tearDown();
		assertEquals("error NET_ERROR", run(ApiClient.getInstance().splash("direct")));
		assertTrue(TestHost.server().requests().stream().noneMatch(u -> u.contains("fp=direct")));
	}
}
