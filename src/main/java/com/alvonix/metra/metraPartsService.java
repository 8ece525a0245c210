/*
 * Runs as a bound Android service that fetches vehicle-fit and catalog data over HTTP and hands it
 * back as JSON text. Each public method joins the server base, a fixed path constant and
 * caller-supplied values into a URL, runs one synchronous RestClient request (POST for the
 * catalog, GET for the video feed) and returns the response body. Some methods also post-process
 * the text: they replace the entities "&reg;" and "&amp;", or pull one object or array out of the
 * JSON. Clients reach the instance through PartsServiceBinder.getService after binding, and no
 * state is kept between calls.
 */
package com.alvonix.metra;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.alvonix.restclient.RestClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class metraPartsService extends Service {

	private final String serverUrl = "http://catalog.example";
	private final String vfgGuide = "/installernet/client/get-guide-data/";
	private final String vfgParts = "/installernet/client/get-compatible-products/";
	private final String partDetail = "/api/vfg/view-product/id/";
	private final String newParts = "/installernet/client/get-new-parts";
	private final String youtubeChannel = "http://gdata.youtube.com/feeds/mobile/users/ExampleChannel/uploads?&v=2&alt=jsonc";
	private final String searchPre = "/search/index/index/page/";
	private final String speakerSizes = "/mobileSpeakers/";
	/**
	 * Created once per service instance and returned from every onBind, so every client bound to
	 * this service gets the same service object.
	 */
	private PartsServiceBinder partsServiceBinder = new PartsServiceBinder();



	/**
	 * Local binder: getService returns the enclosing service object directly, so it only works for
	 * clients in the same process.
	 */
	public class PartsServiceBinder extends Binder {
		metraPartsService getService() {
			return metraPartsService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return partsServiceBinder;
	}
	
	/**
	 * The filter value sets how deep the guide path goes, and each level appends the earlier
	 * choices. For example, filter "year" with make "X" and model "Y" requests
	 * .../get-guide-data/make/X/model/Y. The reply must hold an object under the key named by
	 * filter, and that object's text is returned.
	 */
	public String getVfgFilters(String filter, String make, String model, String year, String body, String trim) {
		RestClient client = null;
		if ("make".equals(filter)) {
			client = new RestClient(serverUrl + vfgGuide);
		}
		if ("model".equals(filter)) {
			client = new RestClient(serverUrl + vfgGuide + "make/" + make);
		}
		if ("year".equals(filter)) {
			client = new RestClient(serverUrl + vfgGuide + "make/" + make + "/model/" + model);
		}
		if ("body".equals(filter)) {
			client = new RestClient(serverUrl + vfgGuide + "make/" + make + "/model/" + model + "/year/" + year);
		}
		if ("trim".equals(filter)) {
			client = new RestClient(serverUrl + vfgGuide + "make/" + make + "/model/" + model + "/year/" + year + "/body/" + body);
		}

		// A failed request is only printed, and execution still goes on to read getResponse.
		try {
			client.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonResult = client.getResponse();

		// &amp; is replaced last, so a literal "&amp;reg;" comes out as the text "&reg;" rather
		// than as ®.
		jsonResult = jsonResult.replace("&reg;", "®");
		jsonResult = jsonResult.replace("&amp;", "&");

		JSONObject filterOb;
		// If parsing fails or the filter key is absent, the whole unescaped response is returned
		// instead of the sub-object.
		try {
			filterOb = new JSONObject(jsonResult);
			JSONObject guideData = filterOb.getJSONObject(filter);


			jsonResult = guideData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return jsonResult;

	}
	
	/**
	 * Returns the raw response with no entity replacement. partsView parses this text as a JSON
	 * array of parts.
	 */
	public String getVfgPartsList(String make, String model, String year, String body, String trim) {
		RestClient client = new RestClient(serverUrl + vfgParts + "make/" + make + "/model/" + model + "/year/" + year + "/body/" + body + "/trim/" + trim + "/mobileapp/true");
		try {
			client.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonResult = client.getResponse();
		
		return jsonResult;
	}
	
	/**
	 * Only query is encoded. page goes into the path as given.
	 */
	public String getSearchPartsList(String query, String page) {
		// Percent-encoded, so "&", "+", "#" or "?" stay part of the query.
		query = Uri.encode(query);
		// For example, query "a&b" and page "2" give
		// .../search/index/index/page/2/?q=a%26b&mobileapp=true.
		RestClient client = new RestClient(serverUrl + searchPre + page + "/?q=" + query + "&mobileapp=true");
		try {
			client.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonResult = client.getResponse();
		
		return jsonResult;
	}
	
	public String getNewParts() {
		RestClient client = new RestClient(serverUrl + newParts + "/mobileapp/true");
		try {
			client.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonResult = client.getResponse();
		
		return jsonResult;
	}
	
	public String getPartDetails(String id) {
		RestClient client = new RestClient(serverUrl + partDetail + id + "/mobileapp/true");
		try {
			client.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonResult = client.getResponse();
		
		return jsonResult;
	}

	/**
	 * Uses the same vehicle path shape as getVfgPartsList, but it also applies the entity
	 * replacement that getVfgFilters uses.
	 */
	public String getSpeakerSizes(String make, String model, String year, String body, String trim) {
		RestClient client = new RestClient(serverUrl + speakerSizes + "make/" + make + "/model/" + model + "/year/" + year + "/body/" + body + "/trim/" + trim + "/mobileapp/true");
		try {
			client.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonResult = client.getResponse();

		jsonResult = jsonResult.replace("&reg;", "®");
		jsonResult = jsonResult.replace("&amp;", "&");

		return jsonResult;
	}

	/**
	 * Requests the feed with GET and returns the "items" array found under "data". If the reply
	 * does not parse, the raw text is returned.
	 */
	public String getVideos() {
		RestClient client = new RestClient(youtubeChannel);
		try {
			client.Execute(RestClient.RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonResult = client.getResponse();
		try {
			JSONObject jsonVideoObject = new JSONObject(jsonResult);
			JSONObject jsonVideoData = jsonVideoObject.getJSONObject("data");
			JSONArray jsonVideoItems = jsonVideoData.getJSONArray("items");
			jsonResult = jsonVideoItems.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

}
