/*
 * Describes one ID photo required for merchant onboarding, and the outer class only holds the
 * Serializable Body. Body mixes values read from the reply (item id, name, example image address,
 * remark) with values set on the device: the local image path and a local example image.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * 进件需要的证件照
 */
public class PhotoInfo {

    public static class Body implements Serializable {

        private int item_id;
        private String item_name;
        private String photo;//示例图片地址
        private String remark;
        private String filaPath;//本地图片路径
        private int example_photo;//本地示例图片

        public int getItem_id() {
            return item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRemark() {
            return remark;
        }

        public String getFilaPath() {
            return filaPath;
        }

        public void setFilaPath(String filaPath) {
            this.filaPath = filaPath;
        }

        public void setExample_photo(int example_photo) {
            this.example_photo = example_photo;
        }
    }
}
