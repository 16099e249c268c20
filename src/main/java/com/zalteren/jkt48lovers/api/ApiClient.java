/*
 * Builds and caches two Retrofit 1 service proxies. getJKTApiClient serves the JSON content and
 * user API through a Gson converter that has a fixed date pattern. getChatJKTApiClient reads chat
 * log files and hands back the raw Response. Each getter builds its proxy on the first call and
 * returns the same instance on later calls. Every interface method ends in a Callback and returns
 * void, so each request runs asynchronously and its result or error arrives through that callback
 * rather than as a return value.
 */
package com.zalteren.jkt48lovers.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalteren.jkt48lovers.model.About;
import com.zalteren.jkt48lovers.model.AboutJKT;
import com.zalteren.jkt48lovers.model.Comment;
import com.zalteren.jkt48lovers.model.Discography;
import com.zalteren.jkt48lovers.model.Fan;
import com.zalteren.jkt48lovers.model.Game;
import com.zalteren.jkt48lovers.model.Group;
import com.zalteren.jkt48lovers.model.Home;
import com.zalteren.jkt48lovers.model.Jadwal;
import com.zalteren.jkt48lovers.model.Like;
import com.zalteren.jkt48lovers.model.Lirik;
import com.zalteren.jkt48lovers.model.Member;
import com.zalteren.jkt48lovers.model.Message;
import com.zalteren.jkt48lovers.model.News;
import com.zalteren.jkt48lovers.model.Notif;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Timeline;
import com.zalteren.jkt48lovers.model.User;
import com.zalteren.jkt48lovers.model.Video;
import com.zalteren.jkt48lovers.model.WotaPedia;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Only static members: two cached proxies plus the API endpoint, which is read from system
 * properties.
 */
public class ApiClient {
    // The given hosts stay the defaults; the settings jkt48.api.url and jkt48.chat.url point elsewhere.
    private static final String server = System.getProperty("jkt48.api.url", "http://graph.fanclub-api.example");
    /**
     * Filled on the first getJKTApiClient call. The endpoint it uses comes from the static final
     * server field, so the jkt48.api.url property is read once at class initialisation and later
     * changes to it are ignored.
     */
    private static JKTApiInterface sJKTService;
    /**
     * Filled on the first getChatJKTApiClient call. The jkt48.chat.url property is read at that
     * moment, not at class initialisation, so it must be set before the first chat request to take
     * effect.
     */
    private static JKTApiInterfaceChat sJKTServiceChat;

    /**
     * Lazily creates the main proxy on the first call and returns the cached instance afterwards.
     */
    public static JKTApiInterface getJKTApiClient() {
        if (sJKTService == null) {
            // Any Date field in the response models is parsed with this pattern. A date string in
            // another layout makes conversion fail, and the failure goes to the callback instead
            // of producing a model.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // Each interface path begins with "/" and is appended to this endpoint, so the
            // endpoint itself should not end with a slash.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setConverter(new GsonConverter(gson))
                    .setEndpoint(server)
                    .build();
            sJKTService = adapter.create(ApiClient.JKTApiInterface.class);
        }

        return sJKTService;
    }

    /**
     * Sets no converter, unlike the main client. That still works because getChat asks for a raw
     * Response, whose body Retrofit passes through unconverted.
     */
    public static JKTApiInterfaceChat getChatJKTApiClient() {
        if (sJKTServiceChat == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("jkt48.chat.url", "http://routers.fanclub-api.example/media/messaging/chat"))
                    .build();
            sJKTServiceChat = adapter.create(ApiClient.JKTApiInterfaceChat.class);
        }

        return sJKTServiceChat;
    }

    /**
     * Query, Field and Part arguments that are null are left out of the request, so callers can
     * skip optional String filters by passing null. Primitive int parameters can't be null and are
     * always sent.
     */
    public interface JKTApiInterface {
        /**
         * Form-encoded POST: each Field goes into the request body as a name=value pair, not into
         * the URL.
         */
        @POST("/user/forgot.php")
        @FormUrlEncoded
        void forgotPassword(@Field("email") String email,
                            @Field("locale") String locale,
                            Callback<ResultModel> callback);

        /**
         * Declared with the raw ResultModel type, like every other method here that returns a
         * plain status.
         */
        @GET("/content/register-tos.php")
        void getTOS(@Query("locale") String locale,
                    Callback<ResultModel> callback);

        /**
         * version is a primitive int here but a String in getHome, so the two endpoints are called
         * with differently typed values.
         */
        @GET("/content/about.php")
        void getAbout(@Query("version") int version,
                      @Query("locale") String locale,
                      @Query("token") String token,
                      Callback<About> callback);

        /**
         * Returns only the groups selected by type; the result is wrapped in ResultModel as a list
         * container.
         */
        @GET("/content/timeline-group.php")
        void getGroup(@Query("locale") String locale,
                      @Query("token") String token,
                      @Query("type") String type,
                      Callback<ResultModel<Group>> callback);

        /**
         * The table and table_id pair names the item whose comments are listed. postComment,
         * postLike and postUnLike use the same pair to target an item.
         */
        @GET("/content/comment.php")
        void getComment(@Query("last_id") String last_id,
                        @Query("locale") String locale,
                        @Query("token") String token,
                        @Query("table") String table,
                        @Query("table_id") String table_id,
                        Callback<ResultModel<Comment>> callback);

        /**
         * Passes last_id as a query value; the discography, games, lyrics, video and wiki lists
         * all share this last_id, locale, token shape.
         */
        @GET("/content/discography.php")
        void getDiscography(@Query("last_id") String last_id,
                            @Query("locale") String locale,
                            @Query("token") String token,
                            Callback<ResultModel<Discography>> callback);

        @GET("/content/games.php")
        void getGames(@Query("last_id") String last_id,
                      @Query("locale") String locale,
                      @Query("token") String token,
                      Callback<ResultModel<Game>> callback);

        /**
         * Returns a single Home object rather than a ResultModel list.
         */
        @GET("/content/home.php")
        void getHome(@Query("locale") String locale,
                     @Query("token") String token,
                     @Query("version") String version,
                     Callback<Home> callback);

        /**
         * Most filters are Strings, so post_id, owner_id, group_id or vc can each be null and are
         * then dropped from the URL. type is an int and is always sent.
         */
        @GET("/content/timeline.php")
        void getTimeline(@Query("last_id") String last_id,
                         @Query("locale") String locale,
                         @Query("token") String token,
                         @Query("type") int type,
                         @Query("post_id") String post_id,
                         @Query("owner_id") String owner_id,
                         @Query("group_id") String group_id,
                         @Query("vc") String vc,
                         Callback<ResultModel<Timeline>> callback);

        /**
         * This getMember overload takes (String, String, int, String) and goes to
         * message-member.php with token first. The other overload takes (String, String, String)
         * and goes to member.php with locale first. Because token and locale are both Strings,
         * swapping them compiles fine but sends wrong values.
         */
        @GET("/content/message-member.php")
        void getMember(@Query("token") String token,
                       @Query("locale") String locale,
                       @Query("page") int page,
                       @Query("list_id") String list_id,
                       Callback<ResultModel<User>> callback);

        /**
         * Selected by its three String arguments; returns full Member entries, whereas the other
         * overload returns User entries.
         */
        @GET("/content/member.php")
        void getMember(@Query("locale") String locale,
                       @Query("token") String token,
                       @Query("type") String type,
                       Callback<ResultModel<Member>> callback);

        /**
         * The fully qualified Message type here is the same class as the imported Message used
         * elsewhere.
         */
        @GET("/content/message.php")
        void getMessage(@Query("locale") String locale,
                        @Query("token") String token,
                        @Query("list_id") String list_id,
                        @Query("page") int page,
                        @Query("last_id") String last_id,
                        Callback<ResultModel<com.zalteren.jkt48lovers.model.Message>> callback);

        /**
         * Takes no paging argument, so each call asks for the whole inbox listing at once.
         */
        @GET("/content/message-list.php")
        void getInbox(@Query("locale") String locale,
                      @Query("token") String token,
                      Callback<ResultModel<com.zalteren.jkt48lovers.model.Message>> callback);

        /**
         * type is sent as a number and picks which AboutJKT content comes back.
         */
        @GET("/content/jkt48.php")
        void getAboutJKT(@Query("locale") String locale,
                         @Query("token") String token,
                         @Query("type") int type,
                         Callback<AboutJKT> callback);

        @GET("/content/schedules.php")
        void getJadwal(@Query("locale") String locale,
                       @Query("token") String token,
                       Callback<ResultModel<Jadwal>> callback);

        @GET("/content/lyrics.php")
        void getLirik(@Query("last_id") String last_id,
                      @Query("locale") String locale,
                      @Query("token") String token,
                      Callback<ResultModel<Lirik>> callback);

        /**
         * The keyword is URL-encoded as a query value by Retrofit, so spaces and symbols in a
         * search are safe to pass as typed.
         */
        @GET("/content/lyrics-search.php")
        void getLirikSearch(@Query("last_id") String last_id,
                            @Query("locale") String locale,
                            @Query("token") String token,
                            @Query("keyword") String keyword,
                            Callback<ResultModel<Lirik>> callback);

        /**
         * Pages with last_id and filters with the int type, the same shape as getVideos.
         */
        @GET("/content/news_gossip.php")
        void getNewsGossip(@Query("last_id") String last_id,
                           @Query("locale") String locale,
                           @Query("token") String token,
                           @Query("type") int type,
                           Callback<ResultModel<News>> callback);

        /**
         * Pages by an int page number instead of last_id.
         */
        @GET("/content/notification.php")
        void getNotif(@Query("page") int page,
                      @Query("locale") String locale,
                      @Query("token") String token,
                      Callback<ResultModel<Notif>> callback);

        /**
         * Fetches one profile, selected by owner_id, and parses it directly into User.
         */
        @GET("/content/profile.php")
        void getProfile(@Query("owner_id") String owner_id,
                        @Query("locale") String locale,
                        @Query("token") String token,
                        Callback<User> callback);

        @GET("/content/video.php")
        void getVideos(@Query("last_id") String last_id,
                       @Query("locale") String locale,
                       @Query("token") String token,
                       @Query("type") int type,
                       Callback<ResultModel<Video>> callback);

        @GET("/content/wiki.php")
        void getWotaPedia(@Query("last_id") String last_id,
                          @Query("locale") String locale,
                          @Query("token") String token,
                          Callback<ResultModel<WotaPedia>> callback);

        /**
         * The password goes in the form body under the field name pswd. The reply is parsed
         * straight into User, not into a ResultModel.
         */
        @POST("/user/login.php")
        @FormUrlEncoded
        void login(@Field("email") String email,
                   @Field("pswd") String pswd,
                   @Field("locale") String locale,
                   @Field("imei") String imei,
                   @Field("version") String version,
                   @Field("device") String device,
                   Callback<User> callback);

        /**
         * Parameter order differs from the field order of login: locale and device details come
         * first, then the profile fields. birthday and gender are passed as plain strings, and no
         * format is enforced here.
         */
        @POST("/user/register.php")
        @FormUrlEncoded
        void register(@Field("locale") String locale,
                      @Field("imei") String imei,
                      @Field("version") String version,
                      @Field("device") String device,
                      @Field("email") String email,
                      @Field("name") String name,
                      @Field("phone") String phone,
                      @Field("city") String city,
                      @Field("birthday") String birthday,
                      @Field("gender") String gender,
                      @Field("password") String password,
                      Callback<ResultModel> callback);

        /**
         * Hides one conversation, selected by list_id, for the token's user.
         */
        @POST("/user/message-hide.php")
        @FormUrlEncoded
        void hideMessage(@Field("token") String token,
                         @Field("locale") String locale,
                         @Field("list_id") String list_id,
                         Callback<ResultModel> callback);

        /**
         * hidePost and deletePost send identical fields and differ only in the endpoint path.
         */
        @POST("/user/post-hide.php")
        @FormUrlEncoded
        void hidePost(@Field("token") String token,
                      @Field("locale") String locale,
                      @Field("post_id") String post_id,
                      Callback<ResultModel> callback);

        @POST("/user/post-delete.php")
        @FormUrlEncoded
        void deletePost(@Field("token") String token,
                        @Field("locale") String locale,
                        @Field("post_id") String post_id,
                        Callback<ResultModel> callback);

        /**
         * Pages by int page, like getNotif, and filters by keyword.
         */
        @GET("/content/profile-search.php")
        void searchUser(@Query("token") String token,
                        @Query("locale") String locale,
                        @Query("page") int page,
                        @Query("keyword") String keyword,
                        Callback<ResultModel<User>> callback);

        /**
         * Returns ResultModel<Message>, the same wrapper that createGroup returns.
         */
        @POST("/user/message-create.php")
        @FormUrlEncoded
        void createMessage(@Field("token") String token,
                           @Field("locale") String locale,
                           @Field("user_id") String user_id,
                           Callback<ResultModel<Message>> callback);

        /**
         * Sends only token and locale, so the request is identified entirely by the token.
         */
        @POST("/user/profile-request.php")
        @FormUrlEncoded
        void sendPassword(@Field("token") String token,
                          @Field("locale") String locale,
                          Callback<ResultModel> callback);

        /**
         * Multipart request: each String part is sent as a text part and the file as a TypedFile.
         * A null file is left out, which allows a text-only message.
         */
        @Multipart
        @POST("/user/message.php")
        void message(@Part("file") TypedFile file,
                     @Part("list_id") String list_id,
                     @Part("locale") String locale,
                     @Part("token") String token,
                     @Part("message") String message,
                     Callback<ResultModel> callback);

        /**
         * The Java parameter groupId is sent as the part named group_id. The reply is a
         * ResultModel<Timeline>, the same type getTimeline returns.
         */
        @Multipart
        @POST("/user/post.php")
        void post(@Part("file") TypedFile file,
                  @Part("last_id") String last_id,
                  @Part("locale") String locale,
                  @Part("token") String token,
                  @Part("group_id") String groupId,
                  @Part("message") String message,
                  Callback<ResultModel<Timeline>> callback);

        /**
         * last_id travels with the new comment, and the reply is a ResultModel<Comment> list.
         */
        @POST("/user/comment.php")
        @FormUrlEncoded
        void postComment(@Field("token") String token,
                         @Field("locale") String locale,
                         @Field("table") String table,
                         @Field("last_id") String last_id,
                         @Field("table_id") String table_id,
                         @Field("message") String message,
                         Callback<ResultModel<Comment>> callback);

        /**
         * postLike and postUnLike take identical arguments and both answer with Like; only the
         * path differs.
         */
        @POST("/user/like.php")
        @FormUrlEncoded
        void postLike(@Field("token") String token,
                      @Field("locale") String locale,
                      @Field("table") String table,
                      @Field("table_id") String table_id,
                      Callback<Like> callback);

        /**
         * Reports one post by post_id, with the reason carried in message.
         */
        @POST("/user/post-report.php")
        @FormUrlEncoded
        void postReport(@Field("token") String token,
                        @Field("locale") String locale,
                        @Field("post_id") String post_id,
                        @Field("message") String message,
                        Callback<ResultModel> callback);

        @POST("/user/unlike.php")
        @FormUrlEncoded
        void postUnLike(@Field("token") String token,
                        @Field("locale") String locale,
                        @Field("table") String table,
                        @Field("table_id") String table_id,
                        Callback<Like> callback);

        /**
         * Arguments go user_id then list_id, the reverse of kickMember. Both are Strings, so
         * mixing them up still compiles.
         */
        @POST("/user/message-member-add.php")
        @FormUrlEncoded
        void addMember(@Field("token") String token,
                       @Field("locale") String locale,
                       @Field("user_id") String user_id,
                       @Field("list_id") String list_id,
                       Callback<ResultModel> callback);

        /**
         * list_id comes before user_id here, unlike addMember.
         */
        @POST("/user/message-kick.php")
        @FormUrlEncoded
        void kickMember(@Field("token") String token,
                        @Field("locale") String locale,
                        @Field("list_id") String list_id,
                        @Field("user_id") String user_id,
                        Callback<ResultModel> callback);

        /**
         * fans and unFans share a signature and return Fan, and member_id selects the member.
         */
        @POST("/user/member-fans.php")
        @FormUrlEncoded
        void fans(@Field("token") String token,
                  @Field("locale") String locale,
                  @Field("member_id") String member_id,
                  Callback<Fan> callback);

        @POST("/user/member-unfans.php")
        @FormUrlEncoded
        void unFans(@Field("token") String token,
                    @Field("locale") String locale,
                    @Field("member_id") String member_id,
                    Callback<Fan> callback);

        /**
         * status is a free-form String that goes out unchanged, so its accepted values are set by
         * the server.
         */
        @POST("/user/post-follow.php")
        @FormUrlEncoded
        void follow(@Field("token") String token,
                    @Field("locale") String locale,
                    @Field("post_id") String post_id,
                    @Field("status") String status,
                    Callback<ResultModel> callback);

        /**
         * Multipart like message. A null file sends the text fields without a new image, and the
         * updated profile comes back as User.
         */
        @Multipart
        @POST("/user/profile-update.php")
        void updateProfile(@Part("file") TypedFile file,
                           @Part("locale") String locale,
                           @Part("token") String token,
                           @Part("name") String name,
                           @Part("phone") String phone,
                           @Part("city") String city,
                           @Part("birthday") String birthday,
                           @Part("gender") String gender,
                           @Part("email") String email,
                           Callback<User> callback);

        /**
         * The form field is literally named "new"; the Java parameter can't use that keyword, so
         * it is called newPassword.
         */
        @POST("/user/profile-password.php")
        @FormUrlEncoded
        void changePassword(@Field("token") String token,
                            @Field("locale") String locale,
                            @Field("current") String current,
                            @Field("new") String newPassword,
                            Callback<ResultModel> callback);

        /**
         * Deletes one comment by comment_id; table and table_id aren't needed because the id alone
         * is sent.
         */
        @POST("/user/comment-delete.php")
        @FormUrlEncoded
        void deleteComment(@Field("token") String token,
                           @Field("locale") String locale,
                           @Field("comment_id") String comment_id,
                           Callback<ResultModel> callback);

        /**
         * Sends only a title, so the new group starts without other members; addMember adds them
         * afterwards by list_id.
         */
        @POST("/user/message-group-create.php")
        @FormUrlEncoded
        void createGroup(@Field("token") String token,
                           @Field("locale") String locale,
                           @Field("title") String title,
                           Callback<ResultModel<Message>> callback);

        /**
         * leaveGroup and deleteGroup send the same three fields and differ only in path.
         */
        @POST("/user/message-group-leave.php")
        @FormUrlEncoded
        void leaveGroup(@Field("token") String token,
                        @Field("locale") String locale,
                        @Field("list_id") String list_id,
                        Callback<ResultModel> callback);

        @POST("/user/message-group-delete.php")
        @FormUrlEncoded
        void deleteGroup(@Field("token") String token,
                        @Field("locale") String locale,
                        @Field("list_id") String list_id,
                        Callback<ResultModel> callback);
    }

    /**
     * Served by the chat adapter, which has no custom converter, so this interface only returns
     * raw responses.
     */
    public interface JKTApiInterfaceChat {
        /**
         * Both path values sit in one segment joined by "_". For example, listID "12" and userID
         * "7" request "/12_7.log" under the chat endpoint. A null path value makes Retrofit throw
         * instead of omitting it. random is a primitive int and is always sent, so each distinct
         * value produces a distinct URL for the same log file.
         */
        @GET("/{listID}_{userID}.log")
        void getChat(@Path("listID") String list_id,
                     @Path("userID") String userId,
                     @Query("random") int random,
                     Callback<Response> callback);
    }
}
