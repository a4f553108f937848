/*
 * Maps each supported model class to its generated adapter, so that once this factory is
 * registered with Gson, those models are read and written through ParseUtils. Gson calls create
 * with a TypeToken. Its raw class is compared with the model classes one by one, and the first
 * equal one yields a new adapter that holds the Gson that asked. That adapter later passes the
 * same Gson to ParseUtils on every read and write, so each adapter is tied to one Gson instance.
 * The factory has no fields, so one instance can be registered with several Gson builders. The
 * Stag helpers reach these adapters only through gson.getAdapter.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.vimeo.networking.model.Category;
import com.vimeo.networking.model.CategoryList;
import com.vimeo.networking.model.Channel;
import com.vimeo.networking.model.ChannelList;
import com.vimeo.networking.model.Comment;
import com.vimeo.networking.model.CommentList;
import com.vimeo.networking.model.Connection;
import com.vimeo.networking.model.ConnectionCollection;
import com.vimeo.networking.model.Email;
import com.vimeo.networking.model.Embed;
import com.vimeo.networking.model.FeedItem;
import com.vimeo.networking.model.FeedList;
import com.vimeo.networking.model.Group;
import com.vimeo.networking.model.Interaction;
import com.vimeo.networking.model.InteractionCollection;
import com.vimeo.networking.model.Metadata;
import com.vimeo.networking.model.Paging;
import com.vimeo.networking.model.Picture;
import com.vimeo.networking.model.PictureCollection;
import com.vimeo.networking.model.PictureResource;
import com.vimeo.networking.model.PinCodeInfo;
import com.vimeo.networking.model.Preferences;
import com.vimeo.networking.model.Privacy;
import com.vimeo.networking.model.Quota;
import com.vimeo.networking.model.Recommendation;
import com.vimeo.networking.model.Space;
import com.vimeo.networking.model.StatsCollection;
import com.vimeo.networking.model.Tag;
import com.vimeo.networking.model.UploadQuota;
import com.vimeo.networking.model.User;
import com.vimeo.networking.model.UserBadge;
import com.vimeo.networking.model.UserList;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.VideoList;
import com.vimeo.networking.model.VideosPreference;
import com.vimeo.networking.model.VimeoAccount;
import com.vimeo.networking.model.VodItem;
import com.vimeo.networking.model.VodList;
import com.vimeo.networking.model.Website;
import com.vimeo.networking.model.playback.Drm;
import com.vimeo.networking.model.playback.Play;
import com.vimeo.networking.model.playback.PlayProgress;
import com.vimeo.networking.model.playback.VideoLog;
import com.vimeo.networking.model.search.FacetOption;
import com.vimeo.networking.model.search.SearchFacet;
import com.vimeo.networking.model.search.SearchFacetCollection;
import com.vimeo.networking.model.search.SearchResponse;
import com.vimeo.networking.model.search.SearchResult;

/**
 * Gson asks every registered factory for each type it needs. This one answers only for the exact
 * model classes listed in create and returns null for everything else. Adding a model takes both
 * an adapter class and a branch here; without the branch, other factories or Gson's own adapters
 * handle that type.
 */
public class Stag$Factory implements TypeAdapterFactory {
    /**
     * create is a single chain of 50 independent class checks, one per supported model.
     */
    @SuppressWarnings("CyclomaticComplexity")
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // Matching uses == on the raw class, so subclasses of these models never match, and
        // generic parameters are ignored: a List of Video has raw type List and falls through.
        final Class<? super T> rawType = type.getRawType();

        // Picture is checked first, so a Picture request costs one comparison. Video, fourth in
        // the chain, costs four: Picture, VimeoAccount, SearchResponse, then Video.
        if (rawType == Picture.class) {
            // A new adapter is built on every call. Gson keeps the adapter it gets back per type,
            // so lookups do not normally repeat this.
            final TypeAdapter<Picture> typeAdapter = new Stag$PictureAdapter(gson);
            // This unchecked cast holds because the branch only runs when the raw type is exactly
            // Picture. The same reasoning applies to every branch below.
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == VimeoAccount.class) {
            // The local is declared with the model's own type parameter, so the compiler checks
            // that Stag$VimeoAccountAdapter really extends TypeAdapter<VimeoAccount>. If a branch
            // is paired with the wrong adapter class, it fails to compile here instead of failing
            // later with a ClassCastException inside Gson.
            final TypeAdapter<VimeoAccount> typeAdapter = new Stag$VimeoAccountAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == SearchResponse.class) {
            // The gson given to the constructor is the instance doing the lookup. That same
            // instance, with whatever it was built with, is what this adapter hands to ParseUtils
            // on each call.
            final TypeAdapter<SearchResponse> typeAdapter = new Stag$SearchResponseAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Video, VideoList, VideoFile, VideoLog and VideosPreference are five distinct classes
        // with five branches. Since only equality is tested, none of them can fall into another
        // one's adapter.
        if (rawType == Video.class) {
            final TypeAdapter<Video> typeAdapter = new Stag$VideoAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // VodItem.Publish is a nested class with its own Class object. It is matched here
        // separately and never by the VodItem branch below, or the other way round.
        if (rawType == VodItem.Publish.class) {
            // The local is typed VodItem.Publish, matching the adapter's declared parameter, so
            // the nested class is served by Stag$PublishAdapter and read through parsePublish.
            final TypeAdapter<VodItem.Publish> typeAdapter = new Stag$PublishAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // UserBadge, User and UserList each have their own branch. A User request passes this one
        // and matches only at the User branch near the end, on the 48th comparison.
        if (rawType == UserBadge.class) {
            final TypeAdapter<UserBadge> typeAdapter = new Stag$UserBadgeAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Paging.class) {
            final TypeAdapter<Paging> typeAdapter = new Stag$PagingAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == PictureCollection.class) {
            final TypeAdapter<PictureCollection> typeAdapter = new Stag$PictureCollectionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == VideoLog.class) {
            final TypeAdapter<VideoLog> typeAdapter = new Stag$VideoLogAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Requests for VideoList land here, not at the Video branch above, because the raw class
        // of a VideoList TypeToken is VideoList itself, whatever fields the class holds.
        if (rawType == VideoList.class) {
            final TypeAdapter<VideoList> typeAdapter = new Stag$VideoListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == SearchFacetCollection.class) {
            final TypeAdapter<SearchFacetCollection> typeAdapter = new Stag$SearchFacetCollectionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // SearchResult, SearchResponse, SearchFacet, SearchFacetCollection and FacetOption from
        // the search package are matched one by one at different points in the chain, with no
        // shared test for the package.
        if (rawType == SearchResult.class) {
            final TypeAdapter<SearchResult> typeAdapter = new Stag$SearchResultAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Category is the 13th test and CategoryList is the 50th. Because they are kept apart, a
        // CategoryList value never gets the Category adapter, and the reverse cannot happen
        // either.
        if (rawType == Category.class) {
            final TypeAdapter<Category> typeAdapter = new Stag$CategoryAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Privacy.class) {
            final TypeAdapter<Privacy> typeAdapter = new Stag$PrivacyAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Comment.class) {
            final TypeAdapter<Comment> typeAdapter = new Stag$CommentAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == PictureResource.class) {
            final TypeAdapter<PictureResource> typeAdapter = new Stag$PictureResourceAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == VodList.class) {
            final TypeAdapter<VodList> typeAdapter = new Stag$VodListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // FeedItem and FeedList (47th) are separate entries. A FeedList is read by its own
        // adapter, which then calls parseFeedList rather than anything registered for FeedItem.
        if (rawType == FeedItem.class) {
            final TypeAdapter<FeedItem> typeAdapter = new Stag$FeedItemAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Recommendation.class) {
            final TypeAdapter<Recommendation> typeAdapter = new Stag$RecommendationAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Group.class) {
            final TypeAdapter<Group> typeAdapter = new Stag$GroupAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Website.class) {
            final TypeAdapter<Website> typeAdapter = new Stag$WebsiteAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == PinCodeInfo.class) {
            final TypeAdapter<PinCodeInfo> typeAdapter = new Stag$PinCodeInfoAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Space.class) {
            final TypeAdapter<Space> typeAdapter = new Stag$SpaceAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Tag.class) {
            final TypeAdapter<Tag> typeAdapter = new Stag$TagAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Interaction.class) {
            final TypeAdapter<Interaction> typeAdapter = new Stag$InteractionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Drm, Play, PlayProgress and VideoLog come from the playback package. The import list
        // must name every model used in this chain, so moving a model to another package means
        // changing its import as well as its branch.
        if (rawType == Drm.class) {
            final TypeAdapter<Drm> typeAdapter = new Stag$DrmAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Play.class) {
            final TypeAdapter<Play> typeAdapter = new Stag$PlayAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Connection and ConnectionCollection are separate entries. A ConnectionCollection request
        // makes 46 comparisons before it matches, and it never stops here.
        if (rawType == Connection.class) {
            final TypeAdapter<Connection> typeAdapter = new Stag$ConnectionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Email.class) {
            final TypeAdapter<Email> typeAdapter = new Stag$EmailAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == CommentList.class) {
            final TypeAdapter<CommentList> typeAdapter = new Stag$CommentListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == UserList.class) {
            final TypeAdapter<UserList> typeAdapter = new Stag$UserListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Metadata.class) {
            final TypeAdapter<Metadata> typeAdapter = new Stag$MetadataAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Quota.class) {
            final TypeAdapter<Quota> typeAdapter = new Stag$QuotaAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == InteractionCollection.class) {
            final TypeAdapter<InteractionCollection> typeAdapter = new Stag$InteractionCollectionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == VideoFile.class) {
            final TypeAdapter<VideoFile> typeAdapter = new Stag$VideoFileAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == SearchFacet.class) {
            final TypeAdapter<SearchFacet> typeAdapter = new Stag$SearchFacetAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == StatsCollection.class) {
            final TypeAdapter<StatsCollection> typeAdapter = new Stag$StatsCollectionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == PlayProgress.class) {
            final TypeAdapter<PlayProgress> typeAdapter = new Stag$PlayProgressAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == FacetOption.class) {
            final TypeAdapter<FacetOption> typeAdapter = new Stag$FacetOptionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Embed.class) {
            final TypeAdapter<Embed> typeAdapter = new Stag$EmbedAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // VodItem is matched here as the 41st test, and VodItem.Publish much earlier as the 5th. A
        // request for the nested class never reaches this line because its own branch has already
        // returned.
        if (rawType == VodItem.class) {
            final TypeAdapter<VodItem> typeAdapter = new Stag$VodItemAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == UploadQuota.class) {
            final TypeAdapter<UploadQuota> typeAdapter = new Stag$UploadQuotaAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == ChannelList.class) {
            final TypeAdapter<ChannelList> typeAdapter = new Stag$ChannelListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == VideosPreference.class) {
            final TypeAdapter<VideosPreference> typeAdapter = new Stag$VideosPreferenceAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == Preferences.class) {
            final TypeAdapter<Preferences> typeAdapter = new Stag$PreferencesAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == ConnectionCollection.class) {
            final TypeAdapter<ConnectionCollection> typeAdapter = new Stag$ConnectionCollectionAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == FeedList.class) {
            final TypeAdapter<FeedList> typeAdapter = new Stag$FeedListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        if (rawType == User.class) {
            final TypeAdapter<User> typeAdapter = new Stag$UserAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Channel is the 49th test, and ChannelList is matched earlier at the 43rd. Each returns
        // its own adapter, which calls parseChannel or parseChannelList respectively.
        if (rawType == Channel.class) {
            final TypeAdapter<Channel> typeAdapter = new Stag$ChannelAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // The branches are disjoint, so their order changes no result, only how many comparisons
        // run before a match; CategoryList is reached after 49 misses.
        if (rawType == CategoryList.class) {
            // Like every adapter returned here, Stag$CategoryListAdapter is declared without
            // public. Code outside com.vimeo.stag.generated therefore cannot name it or construct
            // it directly, and it obtains the adapter through Gson and this factory.
            final TypeAdapter<CategoryList> typeAdapter = new Stag$CategoryListAdapter(gson);
            return (TypeAdapter<T>)typeAdapter;
        }

        // Null tells Gson that this factory does not handle the type, so Gson goes on to the next
        // factory instead of failing.
        return null;
    }
}
