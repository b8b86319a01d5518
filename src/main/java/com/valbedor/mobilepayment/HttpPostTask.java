/*
 * Sends a string body as an HTTP POST on a background task and publishes the outcome through
 * shared static fields instead of the return value. Each run builds its own client with plain and
 * TLS schemes and sends the stored session id and cookie as headers. It writes the response text
 * to the shared result field, or null on an empty reply or an error. After the call it copies any
 * JSESSIONID cookie back into the shared cookie, so the next task sends it, then shuts the
 * connection manager down.
 */
package com.valbedor.mobilepayment;

import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpPostTask extends BaseTask<Integer> {

    private String url;
    private String body;

    public HttpPostTask(TaskCallback callback, String url, String body) {
        super(callback);
        this.url = url;
        this.body = body;
        this.cancelable = false;
    }

    @Override
    public Integer doInBackground() {
        // Cleared first so that a failed request never leaves the previous request's result in
        // place.
        AsyGlobalInfo.netResult = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
            // Timeouts are in milliseconds: 90000 allows 90 seconds to connect, and the socket
            // read timeout of 1000000 is about 16.7 minutes.
            httpClient.getParams().setIntParameter("http.connection.timeout", 90000);
            httpClient.getParams().setIntParameter("http.socket.timeout", 1000000);
            httpClient.getParams().setIntParameter("http.socket.buffer-size", 4096);

            HttpPost httpPost = new HttpPost(url.trim());
            httpPost.setHeader("sessionId", AsyGlobalInfo.sessionID);
            httpPost.setHeader("cookie", AsyGlobalInfo.cookie);
            BodyProducer producer = new BodyProducer();
            producer.content = body;
            HttpEntity entity = new EntityTemplate(producer);
            httpPost.setEntity(entity);

            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            // Only exceptions from execute are caught here, including non-2xx statuses, which
            // BasicResponseHandler turns into exceptions; failures before this point go to the
            // outer catch.
            String respContent = null;
            try {
                respContent = httpClient.execute(httpPost, responseHandler);
                LogUtils.i("HttpTask respContent=[" + respContent + "]");

                // An empty or missing reply also drops the current task reference, while a
                // non-empty reply leaves it as it is.
                if (respContent == null || respContent.equals("")) {
                    AsyGlobalInfo.netResult = null;
                    AsyGlobalInfo.currentHttpTask = null;
                } else {
                    AsyGlobalInfo.netResult = respContent;
                }

            } catch (Exception e) {
                AsyGlobalInfo.netResult = null;
                AsyGlobalInfo.currentHttpTask = null;
                e.printStackTrace();
            }

            // Runs whether or not the request failed; the first JSESSIONID in this client's store
            // replaces the shared cookie, and other cookies are ignored.
            List<Cookie> cookies = httpClient.getCookieStore().getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                if ("JSESSIONID".equals(cookies.get(i).getName())) {
                    AsyGlobalInfo.cookie = "JSESSIONID=" + cookies.get(i).getValue();
                    break;
                }
            }
            ccm.shutdown();

        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped; on every other path the method returns 0,
            // whatever the response was.
            throw sneakyThrow(t);
        }
        return 0;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Streams the body for EntityTemplate; content must be set before the request executes, and it
     * is encoded with the platform default charset.
     */
    class BodyProducer implements ContentProducer {

        public String content;

        @Override
        public void writeTo(OutputStream os) {
            try {
                DataOutputStream out = new DataOutputStream(os);
                out.write(content.getBytes());
                out.flush();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }
}
