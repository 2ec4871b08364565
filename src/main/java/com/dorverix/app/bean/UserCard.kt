/*
 * Response wrapper for a user's card: contact details, role, company, pictures, a recording and a
 * list of videos. Style and media fields arrive as nullable strings, and only useBg is numeric.
 */
package com.dorverix.app.bean

class UserCard {

    var data: UserCardBean? = null

    class UserCardBean {
        var name: String? = null
        var phone: String? = null
        var personalWx: String? = null
        var companyWx: String? = null
        var position: String? = null
        var email: String? = null
        var briefIntroduction: String? = null
        var password: String? = null
        var logo: String? = null
        var companyLogo: String? = null
        var companyName: String? = null
        var companyId: String? = null
        var cardId: String? = null
        var roleId: String? = null
        var photo: String? = null // 逗号分隔的图片地址，或"暂无"
        var bgPhoto: String? = null
        /**
         * An Int that stays 0 when the JSON omits it.
         */
        var useBg: Int = 0
        var style: String? = null
        var soundRecording: String? = null
        /**
         * Null, not empty, when the JSON has no video list, so callers must check for null before
         * iterating.
         */
        var videoList: List<VideoList>? = null

        /**
         * Each video carries its own cardId string beside its cover, url and title.
         */
        class VideoList {
            var videoId: String? = null
            var videoCover: String? = null
            var videoUrl: String? = null
            var videoTitle: String? = null
            var cardId: String? = null
        }
    }
}
