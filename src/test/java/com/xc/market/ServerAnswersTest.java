/*
 * Checks that xUtils GETs are parsed into the type the callback asks for. answer writes a JSON or
 * HTML body into the temporary folder that StoreServer serves. TestSupport.get runs the request
 * while pumping the main looper. Each test then reads both the parsed value and the parameters the
 * server recorded under the request path. setUp must run before answer, because answer builds its
 * URL from the server.
 */
package com.xc.market;

import com.xc.market.http.PortalNetResponse;
import com.xc.market.http.param.AlipaySignedInfoParams;
import com.xc.market.http.param.GetApkMD5Params;
import com.xc.market.http.param.VersionParams;
import com.xc.market.http.response.AlipaySignedInfoResponse;
import com.xc.market.http.response.GetApkMD5Response;
import com.xc.market.http.response.VersionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StoreServer;

import static com.xc.market.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Each parser is reached through the @HttpResponse of its response class. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {

    /**
     * A fresh folder for each test. It is both the served directory and where answer writes
     * bodies, so a file name only has to be unique within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        // TestSupport.server also points Settings.SERVERS[2] at this new server, so the setting is
        // replaced before every test.
        server = TestSupport.server(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Stopping releases the loopback port; without it every test would leave a listening
        // server behind.
        server.stop();
    }

    /**
     * Writes json as a file named name and returns its URL. For example, answer("md5", ...) gives
     * server.url() + "md5"; the server's default case serves that file with 200 and records the
     * request's parameters under "md5".
     */
    private String answer(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
        return server.url() + name;
    }

    @Test
    public void versionIsParsedAndFailedStateEndsInError() throws Exception {
        // State 1 marks success, and the nested version object carries the fields that
        // getVersionCode and getUrl are expected to read.
        String url = answer("version", "{\"state\":1,\"version\":{\"versionCode\":3,\"url\":\"http://h/new.apk\"}}");
        // The empty anonymous subclass is needed because Result is abstract. Passing
        // VersionResponse.class makes the cast in onSuccess reject a parsed value of another
        // class.
        VersionResponse version = get(new VersionParams(url, "market"), new TestSupport.Result<VersionResponse>(VersionResponse.class) {
        }).value;
        // requests is keyed by the path without its leading slash, so the parameters sent with
        // this GET are found under "version".
        assertEquals("market", server.requests.get("version").get("appName"));
        assertEquals(3, version.getVersionCode());
        assertEquals("http://h/new.apk", version.getUrl());

        // A state other than 1 is expected to end in onError with no value set. The new file name
        // keeps the earlier answer in place.
        TestSupport.Result<VersionResponse> failed = get(new VersionParams(answer("none", "{\"state\":0}"), "market"),
                new TestSupport.Result<VersionResponse>(VersionResponse.class) {
                });
        assertNull(failed.value);
        assertNotNull(failed.error);
    }

    @Test
    public void md5AnswerAndEmptyAnswerForFailedState() throws Exception {
        String url = answer("md5", "{\"state\":1,\"oldMd5Code\":\"aa\",\"newMd5Code\":\"bb\"}");
        GetApkMD5Response md5 = get(new GetApkMD5Params(url, "market", 1, 2), new TestSupport.Result<GetApkMD5Response>(GetApkMD5Response.class) {
        }).value;
        Map<String, String> sent = server.requests.get("md5");
        // Joining the three values checks all of them in one assertion: the ints 1 and 2 must
        // arrive as the texts "1" and "2".
        assertEquals("market/1/2", sent.get("appName") + "/" + sent.get("currentVersionCode") + "/" + sent.get("newestVersionCode"));
        assertEquals("aa", md5.getOldMd5Code());
        assertEquals("bb", md5.getNewMd5Code());

        // Unlike the version answer, a failed md5 state is expected to reach onSuccess with a
        // response whose fields stay null, which is why .value is dereferenced directly.
        GetApkMD5Response empty = get(new GetApkMD5Params(answer("md5none", "{\"state\":0}"), "market", 1, 2),
                new TestSupport.Result<GetApkMD5Response>(GetApkMD5Response.class) {
                }).value;
        assertNull(empty.getOldMd5Code());
    }

    @Test
    public void alipayListAndPortalAnswers() throws Exception {
        String url = answer("alipay", "{\"state\":1,\"orderInfo\":\"signed\"}");
        AlipaySignedInfoResponse signed = get(new AlipaySignedInfoParams(url, "p=1", "t1"),
                new TestSupport.Result<AlipaySignedInfoResponse>(AlipaySignedInfoResponse.class) {
                }).value;
        // The two arguments after the URL are expected to reach the server as the parameters
        // "parameters" and "token".
        assertEquals("p=1 t1", server.requests.get("alipay").get("parameters") + " " + server.requests.get("alipay").get("token"));
        assertEquals("signed", signed.getOrderInfo());

        // A JSON array with a List result type is expected to parse into VersionResponse elements.
        // The raw List.class only lets the cast check the list itself; an element is checked when
        // get(1) is used as a VersionResponse.
        List<VersionResponse> list = get(new VersionParams(answer("list", "[{\"versionCode\":1},{\"versionCode\":2}]"), "market"),
                new TestSupport.Result<List<VersionResponse>>(List.class) {
                }).value;
        assertEquals(2, list.get(1).getVersionCode());

        // A body that is not JSON, with PortalNetResponse as the type, is expected to come back
        // whole as its content, even with the same VersionParams.
        PortalNetResponse portal = get(new VersionParams(answer("portal", "<html>portal</html>"), "market"),
                new TestSupport.Result<PortalNetResponse>(PortalNetResponse.class) {
                }).value;
        assertEquals("<html>portal</html>", portal.getContent());
    }
}
