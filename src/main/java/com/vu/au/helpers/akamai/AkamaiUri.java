/*
 * Parses an http, https or akamai URI into a host or storage name, user name, key and file path,
 * then rebuilds playback and API URIs from them. The constructor fills only the parsed fields.
 * basePath and apiHostName come only from setters, as does playbackHostName for akamai URIs, so
 * they must be set before getPath, getApiUri or the akamai form of getPlaybackUri is used.
 */
package com.vu.au.helpers.akamai;

import com.vu.au.helpers.akamai.utils.AkamaiProtocol;

import java.net.URISyntaxException;
import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class AkamaiUri {
    private String playbackHostName;
    private String basePath;
    private String storageName;
    private String apiHostName;
    private String filePath;
    private String userName;
    private String key;
    private AkamaiProtocol protocol;

    private static final int USERNAME_ID = 0;
    private static final int KEY_ID = 1;


    public AkamaiUri(String fileUri) throws ParseException, URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder(fileUri);
        // Unknown schemes throw IllegalArgumentException in getProtocolSchema before the switch is
        // reached.
        protocol = getProtocolSchema(uriBuilder.getScheme());
        switch (this.protocol){
            case AKAMAI:
                this.storageName = uriBuilder.getHost();
                break;
            case HTTP:
            case HTTPS:
                this.playbackHostName = String.format("%s://%s",  uriBuilder.getScheme(),uriBuilder.getHost());
                break;
            default:
                throw new URISyntaxException(fileUri, "The specified protocol is not valid.");
        }

        if(StringUtils.isNoneBlank(uriBuilder.getUserInfo())){
            // User info is split on ':' into user name and key; without a colon there is no second
            // element, and reading the key throws ArrayIndexOutOfBoundsException.
            String[] userInfo = uriBuilder.getUserInfo().split(":");
            this.setUserName(userInfo[USERNAME_ID]);
            this.setKey(userInfo[KEY_ID]);
        }

        this.filePath = uriBuilder.getPath();
    }

    public String getPlaybackUri() throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder(playbackHostName);
        // For http and https the scheme is set again from the enum name; for akamai the scheme
        // already in playbackHostName is kept.
        if(!this.protocol.equals(AkamaiProtocol.AKAMAI))
            uriBuilder.setScheme(protocol.getName());
        uriBuilder.setPath(filePath);
        return uriBuilder.build().toString();
    }

    public String getApiUri() throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder(apiHostName);
        // Uses getPath, so the API URI carries basePath in front of the file path.
        uriBuilder.setPath(this.getPath());
        return uriBuilder.build().toString();
    }

    public String getPlaybackHostName() {
        return playbackHostName;
    }

    public void setPlaybackHostName(String playbackHostName) {
        this.playbackHostName = playbackHostName;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public AkamaiProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(AkamaiProtocol protocol) {
        this.protocol = protocol;
    }

    public String getApiHostName() {
        return apiHostName;
    }

    public void setApiHostName(String apiHostName) {
        this.apiHostName = apiHostName;
    }

    public String getPath(){
        // Ensures a leading slash on basePath, then appends filePath unless it is blank or just
        // "/"; basePath "123" with filePath "/dir/a.mp4" gives "/123/dir/a.mp4", while filePath
        // "/" gives "/123".
        String path = StringUtils.prependIfMissing(basePath, "/");

        if(!StringUtils.isBlank(filePath) && !filePath.equals("/"))
            path += StringUtils.prependIfMissing(this.filePath, "/");
        return path;
    }

    private AkamaiProtocol getProtocolSchema(String value) {
        // getByValue matches names exactly and returns null when nothing matches, which is turned
        // into an IllegalArgumentException here.
        AkamaiProtocol protocol = AkamaiProtocol.getByValue(value);
        if (protocol==null)
            throw new IllegalArgumentException("The specified protocol is not valid.");
        return protocol;
    }
}
