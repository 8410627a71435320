package com.vu.au.helpers.akamai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vu.au.helpers.akamai.utils.AkamaiProtocol;

import java.util.Arrays;

import org.junit.Test;

public class AkamaiUriTest {

    @Test
    public void parsesAkamaiUriWithCredentialsAndBuildsPlaybackAndApiUris() throws Exception {
        AkamaiUri uri = new AkamaiUri("akamai://user:key@storage/videos/a.mp4");
        assertEquals(AkamaiProtocol.AKAMAI, uri.getProtocol());
        assertEquals("storage", uri.getStorageName());
        assertEquals("user", uri.getUserName());
        assertEquals("key", uri.getKey());

        uri.setPlaybackHostName("http://cdn.example.com");
        assertEquals("http://cdn.example.com/videos/a.mp4", uri.getPlaybackUri());

        uri.setBasePath("media");
        uri.setApiHostName("https://api.example.com");
        assertEquals("/media/videos/a.mp4", uri.getPath());
        assertEquals("https://api.example.com/media/videos/a.mp4", uri.getApiUri());
        assertEquals(Arrays.asList("akamai://[user:password@]storagename/path"), AkamaiUriFormat.getFormats());
    }

    @Test
    public void httpsUriKeepsItsHostForPlaybackAndBasePathAloneForRoot() throws Exception {
        AkamaiUri uri = new AkamaiUri("https://host.example.com:8443/a/b.mp4");
        assertNull(uri.getUserName());
        assertEquals("https://host.example.com/a/b.mp4", uri.getPlaybackUri());

        uri.setFilePath("/");
        uri.setBasePath("/media");
        assertEquals("/media", uri.getPath());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsUnknownScheme() throws Exception {
        new AkamaiUri("ftp://host/a.mp4");
    }
}
