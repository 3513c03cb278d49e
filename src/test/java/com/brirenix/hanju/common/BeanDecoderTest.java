package com.brirenix.hanju.common;

import static org.junit.Assert.assertEquals;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import org.junit.Test;

/**
 * A response whose payload is plain JSON is read into the bean; an encrypted payload is not
 * decoded and the result reports failure.
 */
public class BeanDecoderTest {

    /** The shape of an encrypted response: the envelope and its payload string. */
    static class Envelope {
        /**
         * message is never set, so it stays null here.
         */
        int rescode;
        String message;
        String data;

        Envelope(int rescode, String data) {
            this.rescode = rescode;
            this.data = data;
        }
    }

    @Test
    public void plainJsonPayloadIsReadIntoTheBean() {
        SvrBaseBean bean = BeanDecoder.decode(new Envelope(0, "{\"rescode\":0,\"message\":\"ok\",\"ts\":5}"), SvrBaseBean.class);
        assertEquals(0, bean.getRescode());
        assertEquals("ok", bean.getMessage());
    }

    @Test
    public void encryptedPayloadGivesAFailedBean() {
        // This payload is not JSON. The bean comes back with -1 even though the envelope code is
        // 0.
        SvrBaseBean bean = BeanDecoder.decode(new Envelope(0, "q83vEjRWeJA="), SvrBaseBean.class);
        assertEquals(-1, bean.getRescode());
    }

    @Test
    public void serverErrorKeepsItsCode() {
        // A non-zero envelope code with no payload is passed through as the bean's code.
        SvrBaseBean bean = BeanDecoder.decode(new Envelope(10001, null), SvrBaseBean.class);
        assertEquals(10001, bean.getRescode());
    }
}
