/*
 * Converts the backend's JSON into the app's model objects: channels with surveys and tags, day
 * schedules grouped by channel, news lists and news details with gallery images and pre-roll
 * banners, and programs with their episodes. Two styles coexist. The get…FromJSON* and getSchedule
 * methods use strict getters and let JSONException reach the caller. Most parse* methods and
 * getProgramDetails take raw text, catch JSONException, log it through Logs.logStackTrace and
 * return a partial, empty or null result instead of throwing. Top-level methods hand each element
 * to per-item helpers, which in turn call leaf helpers for surveys, answers, tags, banners and
 * episodes.
 */
package onit.it.app.teleromagna.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onit.it.app.teleromagna.models.Answer;
import onit.it.app.teleromagna.models.BannerPreRoll;
import onit.it.app.teleromagna.models.Channel;
import onit.it.app.teleromagna.models.Episode;
import onit.it.app.teleromagna.models.News;
import onit.it.app.teleromagna.models.NewsImage;
import onit.it.app.teleromagna.models.Program;
import onit.it.app.teleromagna.models.Schedule;
import onit.it.app.teleromagna.models.ScheduleItem;
import onit.it.app.teleromagna.models.Survey;
import onit.it.app.teleromagna.models.Tag;
import onit.it.app.teleromagna.models.VideoType;
import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.models.interfaces.IEpisode;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.models.interfaces.IProgram;
import onit.it.app.teleromagna.models.interfaces.ISchedule;
import onit.it.app.teleromagna.models.interfaces.IScheduleItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of key names and static parsing methods; nothing here keeps state between
 * calls.
 */
public class JSONUtils
{
	//region CHANNELS
	public static final String CHANNEL_ID = "id";
	public static final String CHANNEL_NAME = "name";
	public static final String CHANNEL_STREAMING_PREVIEW_URL = "thumbnailUrl";
	public static final String CHANNEL_STREAMING_URL = "videoUrl";
	public static final String CHANNEL_COLOUR = "color";
	public static final String CHANNEL_URL_LOGO = "logoUrl";
	/**
	 * The survey value may be JSON null, and getChannelFromJSONObject checks for that before
	 * reading it as an object.
	 */
	public static final String CHANNEL_SURVEY = "survey";
	public static final String CHANNEL_TAGS = "tags";
	public static final String CHANNEL_SHOW_PROGRAMMING = "showProgramming";
	//endregion

	//region SCHEDULE
	public static final String SCHEDULE_DATE = "Data";
	/**
	 * Schedule keys are capitalised, unlike the lowercase channel keys, and org.json lookups are
	 * case-sensitive, so these must match the feed exactly.
	 */
	public static final String SCHEDULE_DATE_STRING = "DataStringa";
	public static final String SCHEDULE_URL_PREVIOUS_DAY = "Url_GiornataPrecedente";
	public static final String SCHEDULE_URL_NEXT_DAY = "Url_GiornataSuccessiva";
	public static final String SCHEDULE_LIST = "Palinsesti";
	public static final String SCHEDULE_ITEM_NAME = "Nome";
	public static final String SCHEDULE_ITEM_TIME = "Orario";
	public static final String SCHEDULE_ITEM_ID = "Id";
	public static final String SCHEDULE_ITEM_URL_DETTAGLIO = "Url_Dettaglio";
	public static final String SCHEDULE_ITEM_LIST = "Dettagli";
	/**
	 * Its value becomes the map key in getSchedulesFromJSONArray.
	 */
	public static final String SCHEDULE_CHANNEL_ID = "Canale_Id";
	//endregion

	//region - Survey
	private static final String ID_SURVEY = "id";
	private static final String QUESTION_SURVEY = "question";
	private static final String ANSWERS_SURVEY = "answers";
	private static final String THUMB_URL_SURVEY = "thumbnailUrl";
	private static final String VIDEO_TYPE_SURVEY = "videoType";
	private static final String VIDEO_URL_SURVEY = "videoUrl";
	//endregion

	//region - News
	private static final String THUMB_URL_NEWS = "thumbnailUrl";
	private static final String VIDEO_TYPE_NEWS = "videoType";
	private static final String VIDEO_URL_NEWS = "videoUrl";
	private static final String TEXT_NEWS = "text";
	private static final String TITLE_NEWS = "title";
	private static final String PUBLISHDATESTRING_NEWS = "publishDateString";
	private static final String PUBLISHTIMESTRING_NEWS = "publishTimeString";
	private static final String URL = "url";
	private static final String CATEGORY_NEWS = "categoryName";
	private static final String CATEGORY_COLOR_NEWS = "categoryColor";
	private static final String ID_NEWS = "id";
	private static final String STICKY = "sticky";
	private static final String NEWS_PREVIEW_IMAGE_URL = "previewImageUrl";
	private static final String NEWS_IMAGE_URL = "imageUrl";
	private static final String RELATED_NEWS = "related";
	private static final String GALLERY_IMAGES= "images";
	private static final String VIEWS_NEWS = "views";
	private static final String BANNER_PRE_ROLL = "bannerPreRoll";
	/**
	 * Banner keys are read from the nested bannerPreRoll object, so BANNER_PRE_ROLL_URL can share
	 * the text "url" with the news-level URL key without clashing.
	 */
	private static final String BANNER_ID = "bannerID";
	private static final String CLOSE_AFTER = "closeAfter";
	private static final String DURATION = "duration";
	private static final String GROUP_ID = "groupID";
	private static final String REPEAT_AFTER = "repeatAfter";
	private static final String BANNER_PRE_ROLL_URL = "url";
	private static final String BANNER_PRE_ROLL_VIDEO_URL = "videoUrl";
	private static final String HTML_NEWS = "html";
	//endregion

	//region - Answer
	private static final String ID_ANSWER = "id";
	private static final String TEXT_ANSWER = "text";
	//endregion

	//region - Program
	private static final String DESCRIPTION_PROGRAM_DETAIL = "description";
	private static final String THUMB_URL_PROGRAM_DETAIL = "thumbnailUrl";
	private static final String TITLE_PROGRAM_DETAIL = "title";
	private static final String VIDEO_TYPE_PROGRAM_DETAIL = "videoType";
	private static final String VIDEO_URL_PROGRAM_DETAIL = "videoUrl";
	private static final String ID_PROGRAM_DETAIL = "id";
	//endregion

	//region - Programs
	private static final String THUMB_URL_PROGRAM = "thumbnailUrl";
	private static final String TITLE_PROGRAM = "title";
	private static final String ID_PROGRAM = "id";
	private static final String PROGRAM_EPISODES = "episodes";
	//endregion

	//region - episodes
	private static final String THUMB_URL_EPISODE = "thumbnailUrl";
	private static final String TITLE_EPISODE = "title";
	private static final String VIDEO_TYPE_EPISODE = "videoType";
	private static final String DESCRIPTION_EPISODE = "description";
	private static final String ID_EPISODE = "id";
	private static final String VIDEO_URL_EPISODE = "videoUrl";
	//endregion

	//region - tag
	private static final String TAG_START_DATE = "startDate";
	private static final String TAG_END_DATE = "endDate";
	private static final String TAG_NAME = "name";
	//endregion

	public static List<IChannel> getChannelsFromJSONArray(JSONArray pJSONArray) throws JSONException
	{
		// Every element must be an object with all channel keys, because a single malformed
		// channel throws and the partly built list is dropped.
		List<IChannel> pChannels = new ArrayList<>();

		for(int iCurrentChannelCounter = 0; iCurrentChannelCounter < pJSONArray.length(); iCurrentChannelCounter++)
		{
			JSONObject pChannel = pJSONArray.getJSONObject(iCurrentChannelCounter);
			pChannels.add(getChannelFromJSONObject(pChannel));
		}

		return pChannels;
	}

	/**
	 * Every channel key is required, since getString, getJSONArray and getBoolean throw when a key
	 * is missing.
	 */
	public static IChannel getChannelFromJSONObject(JSONObject pChannel) throws JSONException
	{
		Survey pSurvey = null;

		// getString is used only to detect a survey given as null; any other value is read as an
		// object, so a survey that is present but not an object throws.
		if(!pChannel.getString(CHANNEL_SURVEY).equals("null"))
			pSurvey = getSurvey(pChannel.getJSONObject(CHANNEL_SURVEY));

		// The streaming URL comes before the preview URL here, the reverse of the constant order,
		// and must match the Channel constructor's parameter order.
		return new Channel(pChannel.getString(CHANNEL_ID),
						   pChannel.getString(CHANNEL_NAME),
						   pChannel.getString(CHANNEL_STREAMING_URL),
						   pChannel.getString(CHANNEL_STREAMING_PREVIEW_URL),
						   pChannel.getString(CHANNEL_COLOUR),
						   pChannel.getString(CHANNEL_URL_LOGO),
						   pSurvey,
						   getTags(pChannel.getJSONArray(CHANNEL_TAGS)),
						   pChannel.getBoolean(CHANNEL_SHOW_PROGRAMMING));
	}

	/**
	 * Strict: a missing date, date string, previous or next day URL, or schedule list throws, and
	 * no Schedule is built.
	 */
	public static ISchedule getSchedule(JSONObject pJSONObject) throws JSONException
	{
		return new Schedule(pJSONObject.getString(SCHEDULE_DATE),
							pJSONObject.getString(SCHEDULE_DATE_STRING),
							pJSONObject.getString(SCHEDULE_URL_PREVIOUS_DAY),
							pJSONObject.getString(SCHEDULE_URL_NEXT_DAY),
							getSchedulesFromJSONArray(pJSONObject.getJSONArray(SCHEDULE_LIST)));
	}

	public static Map<String, List<IScheduleItem>> getSchedulesFromJSONArray(JSONArray pJSONArray) throws JSONException
	{
		// A HashMap does not keep the array order of channels. Duplicate channel ids overwrite
		// each other: two entries with Canale_Id "1" leave only the second entry's items.
		Map<String, List<IScheduleItem>> pSchedule = new HashMap<>();

		for(int iCurrentScheduleCounter = 0; iCurrentScheduleCounter < pJSONArray.length(); iCurrentScheduleCounter++)
		{
			JSONObject pSchedulesPerChannel = pJSONArray.getJSONObject(iCurrentScheduleCounter);
			pSchedule.put(pSchedulesPerChannel.getString(SCHEDULE_CHANNEL_ID), getScheduleItemsFromJSONArray(pSchedulesPerChannel.getJSONArray(SCHEDULE_ITEM_LIST)));
		}

		return pSchedule;
	}

	/**
	 * Items keep the array order, and each item needs all four keys or the whole day fails.
	 */
	public static List<IScheduleItem> getScheduleItemsFromJSONArray(JSONArray pJSONArray) throws JSONException
	{
		List<IScheduleItem> pScheduleItems = new ArrayList<>();

		for(int iCurrentScheduleCounter = 0; iCurrentScheduleCounter < pJSONArray.length(); iCurrentScheduleCounter++)
		{
			JSONObject pCurrentProgram = pJSONArray.getJSONObject(iCurrentScheduleCounter);

			pScheduleItems.add(new ScheduleItem(pCurrentProgram.getString(SCHEDULE_ITEM_ID),
												pCurrentProgram.getString(SCHEDULE_ITEM_NAME),
												pCurrentProgram.getString(SCHEDULE_ITEM_TIME),
												pCurrentProgram.getString(SCHEDULE_ITEM_URL_DETTAGLIO)));
		}

		return pScheduleItems;
	}

	//region - parsers
	public static List<INews> parseNews(String jsonString)
	{
		// The list exists before parsing starts, so bad text still yields a non-null list, and
		// entries parsed before a failure stay in it.
		List<INews> newsItems = new ArrayList<>();
		try
		{
			JSONArray jsonArray = new JSONArray(jsonString);

			for(int iCurrentJSONObjectCounter = 0; iCurrentJSONObjectCounter < jsonArray.length(); iCurrentJSONObjectCounter++)
			{
				INews parsedNews = parseSingleNews(jsonArray.getJSONObject(iCurrentJSONObjectCounter));
				newsItems.add(parsedNews);
			}
		}catch(JSONException jsonException)
		{
			// The error is logged and swallowed, so the caller cannot tell a failure from a
			// shorter or empty result.
			Logs.logStackTrace(jsonException);
		}
		return newsItems;
	}

	public static ArrayList<NewsImage> parseNewsImages(String jsonString)
	{
		// Same contract as parseNews: non-null result, partial on failure.
		ArrayList<NewsImage> newsImages = new ArrayList<>();
		try
		{
			JSONArray jsonArray = new JSONArray(jsonString);

			for(int iCurrentJSONObjectCounter = 0; iCurrentJSONObjectCounter < jsonArray.length(); iCurrentJSONObjectCounter++)
			{
				NewsImage parsedImage = parseSingleNewsImage(jsonArray.getJSONObject(iCurrentJSONObjectCounter));
				newsImages.add(parsedImage);
			}
		}catch(JSONException jsonException)
		{
			Logs.logStackTrace(jsonException);
		}
		return newsImages;
	}

	/**
	 * Uses only opt* lookups, so a missing field becomes "", false or 0 rather than failing. These
	 * list entries carry no text, html, related news or gallery; those come from
	 * getNewsDetailsFromJSON.
	 */
	public static INews parseSingleNews(JSONObject pJSONNews)
	{
		String title = pJSONNews.optString(TITLE_NEWS);
		String id = pJSONNews.optString(ID_NEWS);
		String publishDateString = pJSONNews.optString(PUBLISHDATESTRING_NEWS);
		String publishTimeString = pJSONNews.optString(PUBLISHTIMESTRING_NEWS);
		String thumbUrl = pJSONNews.optString(THUMB_URL_NEWS);
		String videoUrl = pJSONNews.optString(VIDEO_URL_NEWS);
		String videoType = pJSONNews.optString(VIDEO_TYPE_NEWS);
		String url = pJSONNews.optString(URL);
		boolean sticky = pJSONNews.optBoolean(STICKY);
		String categoryColorNews = pJSONNews.optString(CATEGORY_COLOR_NEWS);
		String categoryNameNews = pJSONNews.optString(CATEGORY_NEWS);
		int views = pJSONNews.optInt(VIEWS_NEWS);

		// optJSONObject gives null when the banner is absent or not an object, and
		// parseBannerPreRoll turns that into a null banner.
		JSONObject jsonBanner = pJSONNews.optJSONObject(BANNER_PRE_ROLL);
		BannerPreRoll bannerPreRoll = parseBannerPreRoll(jsonBanner);

		News news = new News(id, title, publishDateString, publishTimeString, thumbUrl,
				videoUrl, videoType, url, categoryNameNews, categoryColorNews, sticky,
				categoryColorNews, views, bannerPreRoll);

		return news;
	}

	/**
	 * Missing URLs become "". The NewsImage constructor takes the full-size URL first and the
	 * preview second.
	 */
	public static NewsImage parseSingleNewsImage(JSONObject pJSONImage)
	{
		String thumbUrl = pJSONImage.optString(NEWS_PREVIEW_IMAGE_URL);
		String imageUrl = pJSONImage.optString(NEWS_IMAGE_URL);

		NewsImage newsImage = new NewsImage(imageUrl, thumbUrl);
		return newsImage;
	}

	public static BannerPreRoll parseBannerPreRoll(JSONObject pJSONBanner)
	{

		// The null guard lets callers pass optJSONObject results straight in, so news without a
		// banner gets a null banner rather than an error.
		if(pJSONBanner == null) return null;

		// Each numeric field defaults to 0 when it is missing or cannot be converted to an int.
		int bannerId = pJSONBanner.optInt(BANNER_ID);
		int closeAfter = pJSONBanner.optInt(CLOSE_AFTER);
		int duration = pJSONBanner.optInt(DURATION);
		int groupId = pJSONBanner.optInt(GROUP_ID);
		int repeatAfter = pJSONBanner.optInt(REPEAT_AFTER);
		String imageUrl = pJSONBanner.optString(BANNER_PRE_ROLL_URL);
		String videoUrl = pJSONBanner.optString(BANNER_PRE_ROLL_VIDEO_URL);


		BannerPreRoll bannerPreRoll = new BannerPreRoll( bannerId, closeAfter, duration, groupId, repeatAfter, imageUrl, videoUrl);
		return bannerPreRoll;
	}

	public static List<IProgram> parsePrograms(String jsonString)
	{
		// Only the title, thumbnail and id are read, with no episodes. Fields use optString, so
		// only text that is not an array, or an element that is not an object, stops parsing.
		List<IProgram> programs = new ArrayList<>();
		try
		{
			JSONArray jsonArray = new JSONArray(jsonString);

			for(int iCurrentPositionToParse = 0; iCurrentPositionToParse < jsonArray.length(); iCurrentPositionToParse++)
			{
				JSONObject currentJSONObject = jsonArray.getJSONObject(iCurrentPositionToParse);

				String urlThumb = currentJSONObject.optString(THUMB_URL_PROGRAM);
				String programName = currentJSONObject.optString(TITLE_PROGRAM);
				String id = currentJSONObject.optString(ID_PROGRAM);

				Program program = new Program(programName, urlThumb, id);

				programs.add(program);
			}

		}catch(JSONException jsonException)
		{
			Logs.logStackTrace(jsonException);
		}
		return programs;
	}

	public static List<IChannel> parseChannels(String jsonString)
	{
		// Unlike parseNews, the list is replaced only after every channel has parsed, so one bad
		// channel yields an empty list.
		List<IChannel> channels = new ArrayList<>();
		try
		{
			JSONArray jsonArray = new JSONArray(jsonString);
			channels = JSONUtils.getChannelsFromJSONArray(jsonArray);

		}catch(JSONException jsonException)
		{
			Logs.logStackTrace(jsonException);
		}

		return channels;
	}

	/**
	 * Returns null if the text is not an object or the title, thumbnail or id is missing. A later
	 * failure returns the program with only the fields set so far: a missing "episodes" key leaves
	 * the description and video set but no episodes.
	 */
	public static IProgram getProgramDetails(String jsonString)
	{
		JSONObject mainJSONObject;
		IProgram program = null;

		try
		{
			mainJSONObject = new JSONObject(jsonString);

			String programTitle = mainJSONObject.getString(TITLE_PROGRAM_DETAIL);
			String programThumbURL = mainJSONObject.getString(THUMB_URL_PROGRAM_DETAIL);
			String programID = mainJSONObject.getString(ID_PROGRAM_DETAIL);

			program = new Program(programTitle, programThumbURL, programID);

			program.setDescription(mainJSONObject.getString(DESCRIPTION_PROGRAM_DETAIL));
			program.setUrlVideo(mainJSONObject.getString(VIDEO_URL_PROGRAM_DETAIL));
			program.setVideoType(VideoType.getVideoTypeFromString(mainJSONObject.getString(VIDEO_TYPE_PROGRAM_DETAIL)));

			JSONArray episodes = mainJSONObject.getJSONArray(PROGRAM_EPISODES);
			// Episodes are parsed one by one, and invalid ones are skipped rather than aborting
			// the program.
			program.setEpisodes(getProgramEpisodes(episodes));

		}catch(JSONException jsonException)
		{
			Logs.logStackTrace(jsonException);
		}

		return program;
	}

	/**
	 * Throws for invalid JSON or a missing "images" or "related" key. Those arrays are taken as
	 * text and re-parsed by parseNewsImages and parseNews, which swallow their own errors, so a
	 * bad gallery or related list only shortens that list.
	 */
	public static INews getNewsDetailsFromJSON(String jsonString) throws JSONException
	{
		JSONObject mainJSONObject;
		List<INews> relatedNews = new ArrayList<>();
		ArrayList<NewsImage> images = new ArrayList<>();
		mainJSONObject = new JSONObject(jsonString);

		images.addAll(parseNewsImages(mainJSONObject.getString(GALLERY_IMAGES)));
		relatedNews.addAll(parseNews(mainJSONObject.getString(RELATED_NEWS)));


		// Everything below uses opt* lookups, so apart from the two lists above, missing detail
		// fields never throw.
		JSONObject jsonBanner = mainJSONObject.optJSONObject(BANNER_PRE_ROLL);
		BannerPreRoll bannerPreRoll = parseBannerPreRoll(jsonBanner);
		String id = mainJSONObject.optString(ID_NEWS);
		String category = mainJSONObject.optString(CATEGORY_NEWS);
		String categoryColor = mainJSONObject.optString(CATEGORY_COLOR_NEWS);
		String title = mainJSONObject.optString(TITLE_NEWS);
		String date = mainJSONObject.optString(PUBLISHDATESTRING_NEWS);
		String time = mainJSONObject.optString(PUBLISHTIMESTRING_NEWS);
		String videoUrl = mainJSONObject.optString(VIDEO_URL_NEWS);
		String videoType = mainJSONObject.optString(VIDEO_TYPE_NEWS);
		String urlImageThumb = mainJSONObject.optString(THUMB_URL_NEWS);
		String url = mainJSONObject.optString(URL);
		boolean sticky = mainJSONObject.optBoolean(STICKY);
		String text = mainJSONObject.optString(TEXT_NEWS);
		String html = mainJSONObject.optString(HTML_NEWS);
		int views = mainJSONObject.optInt(VIEWS_NEWS);
		// This fuller constructor also carries the text, html, related news and image gallery that
		// parseSingleNews leaves out.
		News news = new News(id, title, date, time, urlImageThumb, videoUrl, videoType,
				url, category, categoryColor, text, relatedNews, sticky, html, images, views, bannerPreRoll);
		return news;
	}
	//endregion

	//region - private methods
	private static List<IEpisode> getProgramEpisodes(JSONArray array)
	{
		// The try block sits inside the loop, so one bad episode is logged and skipped while the
		// rest are kept. For example, three episodes where the second lacks "description" give a
		// list of two.
		List<IEpisode> episodes = new ArrayList<>();

		for(int iCurrentPositionToParse = 0; iCurrentPositionToParse < array.length(); iCurrentPositionToParse++)
		{
			try
			{
				JSONObject currentJSONObject = array.getJSONObject(iCurrentPositionToParse);

				String episodeThumbURL = currentJSONObject.getString(THUMB_URL_EPISODE);
				String episodeTitle = currentJSONObject.getString(TITLE_EPISODE);
				String episodeVideoType = currentJSONObject.getString(VIDEO_TYPE_EPISODE);
				String episodeDescription = currentJSONObject.getString(DESCRIPTION_EPISODE);
				String episodeID = currentJSONObject.getString(ID_EPISODE);
				String urlVideo = currentJSONObject.getString(VIDEO_URL_EPISODE);

				IEpisode episode = new Episode(episodeID, episodeTitle, episodeDescription, episodeThumbURL, urlVideo, VideoType.getVideoTypeFromString(episodeVideoType));

				episodes.add(episode);
			}catch(JSONException jsonException)
			{
				Logs.logStackTrace(jsonException);
			}

		}

		return episodes;
	}

	/**
	 * All survey keys are required. The answers are parsed first because they are the
	 * constructor's first argument.
	 */
	private static Survey getSurvey(JSONObject pJSONSurvey) throws JSONException
	{
		return new Survey(getAnswers(pJSONSurvey.getJSONArray(ANSWERS_SURVEY)),
						  pJSONSurvey.getString(ID_SURVEY),
						  pJSONSurvey.getString(QUESTION_SURVEY),
						  pJSONSurvey.getString(THUMB_URL_SURVEY),
						  pJSONSurvey.getString(VIDEO_URL_SURVEY),
						  VideoType.getVideoTypeFromString(pJSONSurvey.getString(VIDEO_TYPE_SURVEY)));
	}

	/**
	 * Answers keep the array order, and a missing id or text throws and fails the whole channel.
	 */
	private static List<Answer> getAnswers(JSONArray pJSONAnswer) throws JSONException
	{
		List<Answer> pAnswers = new ArrayList<>();

		for(int iCurrentPositionToParse = 0; iCurrentPositionToParse < pJSONAnswer.length(); iCurrentPositionToParse++)
		{
			JSONObject pCurrentAnswerObject = pJSONAnswer.getJSONObject(iCurrentPositionToParse);

			pAnswers.add(new Answer(pCurrentAnswerObject.getString(ID_ANSWER),
									pCurrentAnswerObject.getString(TEXT_ANSWER)));
		}

		return pAnswers;
	}

	/**
	 * Start and end dates are kept as the raw strings from the feed; nothing here parses them.
	 */
	private static List<Tag> getTags(JSONArray pJSONTag) throws JSONException
	{
		List<Tag> pTags = new ArrayList<>();

		for(int iCurrentPositionToParse = 0; iCurrentPositionToParse < pJSONTag.length(); iCurrentPositionToParse++)
		{
			JSONObject pCurrentTagObject = pJSONTag.getJSONObject(iCurrentPositionToParse);

			pTags.add(new Tag(pCurrentTagObject.getString(TAG_START_DATE),
							  pCurrentTagObject.getString(TAG_END_DATE),
							  pCurrentTagObject.getString(TAG_NAME)));
		}

		return pTags;
	}
	//endregion
}
