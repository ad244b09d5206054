/*
 * Defines the "user/auth_page_data" request, which takes no parameters of its own, and the nested
 * classes its reply is read into. Bean holds is_video together with one Page1Bean under page_1 and
 * one Page2Bean under page_2. Each of the three classes is Serializable, so a Bean with both pages
 * filled can be written whole through Java serialization.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AuthPageApi extends BaseApi implements IRequestApi {

    /**
     * Stores the mode in the inherited cacheMode field and returns this typed as AuthPageApi.
     */
    @Override
    public AuthPageApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/auth_page_data";
    }

    /**
     * Top-level reply object. page_1 and page_2 are separate objects, so either can be null on its
     * own when the reply omits it. Check each before reading its text.
     */
    public static final class Bean implements Serializable {
        private String is_video;
        private Page1Bean page_1;
        private Page2Bean page_2;

        public String getIs_video() {
            return is_video;
        }

        public Page1Bean getPage_1() {
            return page_1;
        }

        public Page2Bean getPage_2() {
            return page_2;
        }

        public void setIs_video(String is_video) {
            this.is_video = is_video;
        }

        public void setPage_1(Page1Bean page_1) {
            this.page_1 = page_1;
        }

        public void setPage_2(Page2Bean page_2) {
            this.page_2 = page_2;
        }
    }
    /**
     * Declared beside Bean rather than inside it. Its text fields are button_title, desc_1 and
     * desc_2, all Strings.
     */
    public static final class Page1Bean implements Serializable {
        private String button_title;
        private String desc_1;
        private String desc_2;

        public String getButton_title() {
            return button_title;
        }

        public String getDesc_1() {
            return desc_1;
        }

        public String getDesc_2() {
            return desc_2;
        }

        public void setButton_title(String button_title) {
            this.button_title = button_title;
        }

        public void setDesc_1(String desc_1) {
            this.desc_1 = desc_1;
        }

        public void setDesc_2(String desc_2) {
            this.desc_2 = desc_2;
        }
    }
    /**
     * Same shape idea as Page1Bean, but with a single desc plus video_id and video_link. All four
     * fields are Strings and stay null when absent.
     */
    public static final class Page2Bean implements Serializable {
        private String button_title;
        private String desc;
        private String video_id;
        private String video_link;

        public String getButton_title() {
            return button_title;
        }

        public String getDesc() {
            return desc;
        }

        public String getVideo_id() {
            return video_id;
        }

        public String getVideo_link() {
            return video_link;
        }

        public void setButton_title(String button_title) {
            this.button_title = button_title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public void setVideo_link(String video_link) {
            this.video_link = video_link;
        }
    }
}
