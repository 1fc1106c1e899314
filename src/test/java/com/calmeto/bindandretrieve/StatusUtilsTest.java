/*
 * Tests StatusUtils.queryBindStatus against the test server. Each query clears the shared answers
 * list, starts the asynchronous call, waits until the listener has recorded exactly one answer and
 * returns it. Bound and unbound users come back as UserBeanRsp, and failures come back as the Rsp
 * or the marker string "null". A second test drives ServerJsonGenericsCallback directly with
 * hand-built OkHttp responses, so its answers arrive synchronously on the test thread.
 */
package com.calmeto.bindandretrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmeto.bindandretrieve.bean.UserBeanRsp;
import com.calmeto.bindandretrieve.listener.IQueryStatusCallbackListener;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StatusUtilsTest extends ServerCase {
    /**
     * Holds every listener and callback result in arrival order. JUnit 4 builds a fresh instance
     * per test method, so each test starts with it empty.
     */
    private final List<Object> answers = new ArrayList<>();
    private final IQueryStatusCallbackListener listener = new IQueryStatusCallbackListener() {
        @Override
        public void querySuccess(UserBeanRsp userBeanRsp) {
            answers.add(userBeanRsp);
        }

        @Override
        public void queryFailed(Rsp rsp) {
            // A null rsp is recorded as the string "null", which is what the assertions compare
            // against.
            answers.add(rsp == null ? "null" : rsp);
        }
    };

    /**
     * Index 0 is the only answer read, so an answer arriving after the first one is not seen by
     * this query.
     */
    private Object query(String secret, String token) {
        answers.clear();
        StatusUtils.queryBindStatus(launcher, secret, token, 1, listener);
        await(() -> answers.size() == 1);
        return answers.get(0);
    }

    @Test
    public void queryBindStatusTellsBoundFromUnboundAndFailures() {
        // login returns the session as {token, secret}, which is why query is passed index 1 as
        // the secret and index 0 as the token.
        String[] bound = login("bound"), demo = login("demo");
        UserBeanRsp user = (UserBeanRsp) query(bound[1], bound[0]);
        assertTrue(user.isEmailAccr());
        assertEquals("bound@example.com", user.getEmail());
        assertEquals("13800138000", user.getMobile());

        user = (UserBeanRsp) query(demo[1], demo[0]);
        assertFalse(user.isEmailAccr());
        assertEquals("demo", user.getUsr());

        // an unknown session reaches queryFailed with the server's code, a missing argument with null
        assertEquals(10, ((Rsp) query(demo[1], "nosuchtoken")).err);
        assertEquals("null", query(null, demo[0]));
        // There is no clear or await here: answers.get(1) follows the null-secret answer at index
        // 0. The null-launcher answer must therefore arrive before queryBindStatus returns.
        StatusUtils.queryBindStatus(null, demo[1], demo[0], 1, listener);
        assertEquals("null", answers.get(1));

        // no server: queryFailed with null
        server.stop();
        // With the server stopped, the request fails below the JSON level and queryFailed gets
        // null.
        assertEquals("null", query(demo[1], demo[0]));
    }

    /** A "dat" that is null or no object, or "dat" only as another value, parses as no entity and routes on err. */
    @Test
    public void answersWithoutADatObjectRouteOnErr() throws Exception {
        // The first two bodies have err 0 but dat null or an array, which gives "none". The third
        // has err 12 and no dat key, so it goes to onServerRspException, which records 12.
        String[] bodies = {"{\"err\":0,\"desc\":\"ERR_NONE\",\"dat\":null}",
                "{\"err\":0,\"desc\":\"ERR_NONE\",\"dat\":[]}", "{\"err\":12,\"desc\":\"dat\"}"};
        ServerJsonGenericsCallback<UserBeanRsp> callback = new ServerJsonGenericsCallback<UserBeanRsp>() {
            @Override
            public void onServerRspSuccess(UserBeanRsp response, int id) {
                answers.add(response == null ? "none" : response);
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                answers.add(rsp.err);
            }
        };
        for (String body : bodies) {
            // OkHttp's Response.Builder needs a request, protocol, code and message before
            // build(), so a request to the server URL is attached even though nothing is sent.
            Response response = new Response.Builder().request(new Request.Builder().url(server.url()).build())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
            // Parsing and dispatch both run on the test thread with id 0, so no await is needed
            // before the final assertion.
            callback.onResponse(callback.parseNetworkResponse(response, 0), 0);
        }
        assertEquals(List.of("none", "none", 12), answers);
    }
}
