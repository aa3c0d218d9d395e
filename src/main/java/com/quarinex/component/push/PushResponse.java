/*
 * JSON model for push payloads, parsed with fastjson both when a notification is built and when a
 * tapped message is dispatched. The nesting goes from the response through PushAps in its content
 * field down to PushContent in that object's own content field. KidPushService reads the title and
 * pushContent from the innermost level.
 */
package com.quarinex.component.push;

public class PushResponse {
    /**
     * Boxed, so a payload without success leaves it null, and any caller that tests it in a
     * condition unboxes null and throws.
     */
    private Boolean success;
    private String msg;
    /**
     * Wrapper level only; the displayable fields sit one level deeper, in PushAps.content.
     */
    private PushAps content;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PushAps getContent() {
        return content;
    }

    public void setContent(PushAps content) {
        this.content = content;
    }

    /**
     * Innermost payload: title and pushContent become the notification title and text, and the
     * remaining fields travel to the callback unread by the service.
     */
    public static class PushContent {
        private String sourceSystem;
        private String aimSystem;
        private String pushContent;
        /**
         * Boxed Long, so it stays null when the payload omits it.
         */
        private Long taskCode;
        private String params;
        public String jumpType;
        public String jumpUrl;
        public String title;

        public Long getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(Long taskCode) {
            this.taskCode = taskCode;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String getSourceSystem() {
            return sourceSystem;
        }

        public void setSourceSystem(String sourceSystem) {
            this.sourceSystem = sourceSystem;
        }

        public String getAimSystem() {
            return aimSystem;
        }

        public void setAimSystem(String aimSystem) {
            this.aimSystem = aimSystem;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPushContent() {
            return pushContent;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }
    }

    /**
     * Middle level; notification building reads only content from here, and badge and sound are
     * not applied.
     */
    public static class PushAps {
        private String alter;
        /**
         * Primitive, so a missing badge reads as 0 rather than null.
         */
        private int badge;
        private String sound;

        private PushContent content;

        public String getAlter() {
            return alter;
        }

        public void setAlter(String alter) {
            this.alter = alter;
        }

        public int getBadge() {
            return badge;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public String getSound() {
            return sound;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        public PushContent getContent() {
            return content;
        }

        public void setContent(PushContent content) {
            this.content = content;
        }
    }
}
