// Stand-in for RongCloud's RongContext: the signed-in user, the user info cache and the
// conversations, all kept in memory.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.ContextWrapper;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	String userId;
	RongIM.UserInfoProvider userInfoProvider;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<String, String> titles = new HashMap<String, String>();
	private final Map<String, List<String[]>> messages = new LinkedHashMap<String, List<String[]>>();

	private RongContext(Context context) {
		super(context);
	}

	static void init(Context context) {
		instance = new RongContext(context);
	}

	public static RongContext getInstance() {
		return instance;
	}

	public Map<String, UserInfo> getUserInfoCache() {
		return userInfoCache;
	}

	public String getName(String id) {
		UserInfo info = userInfoCache.get(id);
		if (info == null && userInfoProvider != null && id != null) {
			info = userInfoProvider.getUserInfo(id);
			if (info != null) {
				userInfoCache.put(id, info);
			}
		}
		if (info != null && info.getName() != null) {
			return info.getName();
		}
		return titles.containsKey(id) ? titles.get(id) : id;
	}

	public void setTitle(String targetId, String title) {
		if (title != null && title.length() > 0) {
			titles.put(targetId, title);
		}
	}

	public List<String[]> getMessages(String targetId) {
		List<String[]> list = messages.get(targetId);
		return list != null ? list : Collections.<String[]>emptyList();
	}

	public String[] sendMessage(String targetId, String text) {
		List<String[]> list = messages.remove(targetId);
		if (list == null) {
			list = new ArrayList<String[]>();
		}
		String[] message = new String[] { userId, text };
		list.add(message);
		messages.put(targetId, list);
		return message;
	}

	public List<String> getConversationIds() {
		List<String> ids = new ArrayList<String>(messages.keySet());
		Collections.reverse(ids);
		return ids;
	}
}
