/*
 * Home page data: an id, the top banner list and the function navigation entries. Every property
 * in it and in its two nested classes has a private setter, so outside code can read these values
 * but cannot change them.
 */
package com.dorverix.app.bean

class IndexDatas {
    /**
     * id : 01000
     */
    var id: String? = null
        private set
    var topBanners: List<Banners>? = null
        private set
    var funNavs: List<FunNavs>? = null
        private set

    class FunNavs {
        /**
         * name : 500进度
         */
        var name: String? = null
            private set
        var icon: String? = null
            private set
    }

    /**
     * One top banner entry; type, url, photo and title are all nullable strings.
     */
    class Banners {
        /**
         * id : 1
         * type : 1
         * url :
         */
        var id: String? = null
            private set
        var type: String? = null
            private set
        var url: String? = null
            private set
        var photo: String? = null
            private set
        var title: String? = null
            private set
    }
}
