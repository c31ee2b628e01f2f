/*
 * Holds one schedule's validation failure: the object UID, the object and array names, a message
 * id and its arguments. The constructor resolves two texts at once from the message registry,
 * using the API version sent with the current client session. The first text is in en-US and the
 * second is in the session's locale header. The getters then serialize what was stored.
 */
package com.hp.tpd.automation.logic.util;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The Class ScheduleValidationFailure.
 */
public class ScheduleValidationFailure extends BaseHypermediaWrapper {

    /** The object uid. */
    private String objectUid = null;

    /** The object name. */
    private String objectName = null;

    /** The array name. */
    private String arrayName = null;

    /**
     * Registry key used to look up both texts.
     */
    private String messageId = null;

    /**
     * Never null after construction; it is empty when no arguments are passed.
     */
    private List<String> messageArgs = null;
    /** The message. */
    private String message = null;

    /** The localized message. */
    private String localizedMessage = null;

    public ScheduleValidationFailure(String objectUid, String objectName,
            String arrayName, String messageId, String... messageArgs) {
        this.objectUid = objectUid;
        this.objectName = objectName;
        this.arrayName = arrayName;
        this.messageId = messageId;
        if (messageArgs != null && messageArgs.length > 0) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, so callers cannot
            // add to it.
            this.messageArgs = Arrays.asList(messageArgs);
        } else {
            this.messageArgs = new ArrayList<>();
        }
        // Must run while the current request's session data is set; outside a request both texts
        // stay null.
        buildMessages();

    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    /**
     * Gets the localized message.
     *
     * @return the localized message
     */
    @JsonProperty("localizedMessage")
    public String getLocalizedMessage() {
        return localizedMessage;
    }

    /**
     * Gets the object uid.
     *
     * @return the object uid
     */
    @JsonProperty("objectUid")
    public String getObjectUid() {
        return objectUid;
    }

    /**
     * Gets the object name.
     *
     * @return the object name
     */
    @JsonProperty("objectName")
    public String getObjectName() {
        return objectName;
    }

    /**
     * Gets the array name.
     *
     * @return the array name
     */
    @JsonProperty("arrayName")
    public String getArrayName() {
        return arrayName;
    }

    public String getMessageId() {
        return messageId;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    private void buildMessages() {
        ClientSessionData sessionData =
                ClientSessionDataStore.INSTANCE.getSessionData();
        if (messageId != null && sessionData != null) {
            ApiVersion version = null;
            try {
                // An unreadable X-API-Version header falls back to the latest API version instead
                // of failing.
                version =
                        ApiVersion.mapVersion(sessionData
                                .getHeader("X-API-Version"));
            } catch (BaseException ex) {
                // fall back to the latest version on a bad header
                version = ApiVersion.LATEST;
            }
            String locale = "en-US";
            message =
                    MessageRegistryStore.INSTANCE.getLocalizedMessage(version,
                            locale, messageId, messageArgs,
                            "No message available");
            // The session's locale header picks the localized text.
            locale = sessionData.getHeader("locale");
            // If that locale has no entry, the en-US text is returned instead.
            localizedMessage =
                    MessageRegistryStore.INSTANCE.getLocalizedMessage(version,
                            locale, messageId, messageArgs, message);
        } else {
            // message is still null here, so with no message id or no session data both texts are
            // null.
            localizedMessage = message;
        }
    }
}
