/*
 * Caches video comment chats in Realm and serves them to callers, going to the server when the
 * cache is stale or a refresh is forced. makeChatRequests reads the stored messages on the main
 * looper and then either answers from the cache or hands the ids to a background executor. The
 * executor fetches the lists, writes them through iterateItems and updateChatData in one
 * transaction, and posts the result back to the main looper. A chat with no messages is stored as
 * a single marker row with isEmpty set. Static handlers apply comment add and delete events
 * straight to the store.
 */
package com.fentevio.appMain.model.db;

import android.os.Handler;
import android.os.Looper;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.chat.VideoCommentAddParser;
import com.fentevio.appMain.events.parser.VideoCommentDeleteParser;
import com.fentevio.appMain.model.dbModel.ChatData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ChatDbWorker extends DbWorker<ChatData> {
	private static final String DELETE_COMMENT_MESSAGE_THREAD = "delete_comment_message_thread";

	public interface OnChatRequestsCallback {
		void onDone(Map<String, List<IResponseData>> chats);
	}

	/**
	 * Written by every makeChatRequests call and read later in iterateItems on the executor
	 * thread, so a fetch sees whichever value was set last.
	 */
	private boolean forceUpdateItemsFromServer;

	/**
	 * Removes every stored row of one chat, and does nothing for a null id. The caller must
	 * already hold an open transaction.
	 */
	private static void deleteChatData(String id, RealmInterface realm) {
		if (id != null) {
			RealmResults<ChatData> comments = realm.where(ChatData.class).equalTo("id", id).findAll();
			comments.clear();
		}
	}

	/**
	 * Runs on its own named thread with its own transaction, so the method returns before the rows
	 * are gone.
	 */
	private static void deleteMessage(final String messageId) {
		Thread deleteThread = new Thread(() -> {
			Thread.currentThread().setName(DELETE_COMMENT_MESSAGE_THREAD);
			RealmInterface realm = MainApplication.realmInstance().begin();
			RealmResults<ChatData> chatData = realm.where(ChatData.class).equalTo("messageId", messageId).findAll();
			chatData.clear();
			realm.commitTransaction();
			realm.close();
		});
		deleteThread.start();
	}

	/**
	 * Works inside the caller's transaction. A missing messageId gets a random number in [0,
	 * Integer.MAX_VALUE) as its id. localModifyTS is stored in seconds, so 1700000000123 ms
	 * becomes "1700000000".
	 */
	private static void updateChatData(ChatData chatData, RealmInterface realm) {
		if (chatData != null) {
			if (chatData.getMessageId() == null || chatData.getMessageId().isEmpty()) {
				int id = (int)(Math.random() * Integer.MAX_VALUE);
				chatData.setMessageId(String.valueOf(id));
			}
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			chatData.setLocalModifyTS(String.valueOf(ts));
			if (chatData.getIsEmpty()) {
				// An empty marker replaces every stored message of this chat
				RealmResults<ChatData> data = realm.where(ChatData.class).equalTo("id", chatData.getId()).findAll();
				data.clear();

				realm.copyToRealmOrUpdate(chatData);
			} else {
				// A real message removes any empty marker, so the chat stops reading as empty.
				RealmResults<ChatData> data = realm.where(ChatData.class).equalTo("id", chatData.getId()).equalTo("isEmpty", true).findAll();
				data.clear();
			}
			// Deleting the row with the same id and messageId first lets an incoming message
			// replace its earlier version.
			RealmResults<ChatData> data = realm.where(ChatData.class).equalTo("id", chatData.getId()).equalTo("messageId", chatData.getMessageId()).findAll();
			data.clear();
			realm.copyToRealmOrUpdate(chatData);
		}
	}

	@Override
	protected Observable<List<ChatData>> multipleRequestsFromServer(List<TsItem> itemsForUpdate) {
		return null;
	}

	@Override
	protected Observable<ChatData> requestFromServer(String id, String modifyTs) {
		return null;
	}

	@Override
	public ChatData requestDbData(String id) {
		return null;
	}

	public interface OnChatRequestCallback {
		void onDone(ChatResponses chatResponses);
	}

	/**
	 * Every chat in the reply is written on one Realm instance and committed once. On failure the
	 * callback still receives an empty map, so the caller is not left waiting.
	 */
	private void chatRequestsFromServer(List<TsItem> itemsForUpdate, OnChatRequestsCallback onRequestsCallback) {
		new TypedRequests.VideoCommentGetList().setItems(itemsForUpdate).getObservable()
				.map(videoCommentGetListParser -> videoCommentGetListParser.chatsData)
				.flatMap(chats -> iterateItems(chats, MainApplication.realmInstance().begin()))
				.doOnNext(value -> MainApplication.realmInstance().commitTransaction())
				.subscribe(chatsData -> {
							if (onRequestsCallback != null) {
								fireChatCallback(onRequestsCallback, chatsData);
							}
						}, throwable -> {
							Map<String, List<IResponseData>> chatsData = new HashMap<>();
							if (onRequestsCallback != null) {
								fireChatCallback(onRequestsCallback, chatsData);
							}
						}
				);
	}

	/**
	 * An empty list stores the empty marker. With the force flag, a non-empty list wipes the
	 * chat's old rows first, so the server list replaces the cache. Null entries are skipped.
	 * collect waits for all ids, so the original map is emitted once, after every write.
	 */
	private Observable<Map<String, List<IResponseData>>> iterateItems(Map<String, List<IResponseData>> chats, RealmInterface realm) {
		return Observable.just(chats).map(map -> map.keySet())
				.flatMap(set -> Observable.from(set))
				.doOnNext(chatId -> {
					List<IResponseData> responses = chats.get(chatId);
					if (responses != null) {
						if(responses.size() == 0) {
							ChatData chatData = new ChatData();
							chatData.setIsEmpty(true);
							chatData.setId(chatId);
							updateChatData(chatData, realm);
						}

						if (forceUpdateItemsFromServer && responses.size() > 0) {
							if(realm != null) {
								deleteChatData(chatId, realm);
							}
						}
						for (int s = 0; s < responses.size(); s++) {
							IResponseData responseData = responses.get(s);
							if (responseData != null) {
								if(realm != null) {
									updateChatData((ChatData) responseData, realm);
								}
							}
						}
					}
				})
				.collect(() -> new ArrayList<String>(), (list, chatId) -> list.add(chatId))
				.map(list -> chats);
	}

	/**
	 * A null map is turned into an empty one, and delivery always happens on the main looper.
	 */
	private void fireChatCallback(OnChatRequestsCallback onRequestsCallback, Map<String, List<IResponseData>> responsesData) {
		Map<String, List<IResponseData>> finalResponsesData = responsesData == null ? new HashMap<>() : responsesData;
		Pref.mainLoopHandler.post(() -> {
			onRequestsCallback.onDone(finalResponsesData);
		});
	}

	/**
	 * Emits exactly one map and then completes. The callback fires once on each path of
	 * makeChatRequests.
	 */
	public Observable<Map<String, List<IResponseData>>> getChatObservableForMany(List<TsItem> ids, boolean forceUpdateItemsFromServer) {
		return Observable.create(subscriber -> {
			makeChatRequests(ids, responseData -> {
				subscriber.onNext(responseData);
				subscriber.onCompleted();
			}, forceUpdateItemsFromServer);
		});
	}

	/**
	 * The lock covers only setting the flag; the real work runs later on the main looper. Each
	 * TsItem is sent with a null modifyTs, so the server returns full lists.
	 */
	public synchronized void makeChatRequests(List<TsItem> ids, OnChatRequestsCallback onRequestsCallback, boolean forceUpdateItemsFromServer) {
		this.forceUpdateItemsFromServer = forceUpdateItemsFromServer;
		Pref.mainLoopHandler.post(() -> {
			List<TsItem> itemsForUpdate = new ArrayList<>();

			Map<String, List<IResponseData>> responsesData = new HashMap<>();

			boolean needUpdateByTime = false;

			long currentTime = System.currentTimeMillis() / 1000L;
			for (TsItem tsItem : ids) {
				String videoId = tsItem.id;
				TsItem multipleItems = new TsItem();
				multipleItems.id = videoId;
				multipleItems.modifyTs = null;
				itemsForUpdate.add(multipleItems);

				ChatResponses chatResponses = requestChatDbData(videoId);

				if(chatResponses == null || chatResponses.isEmpty == true) {
					responsesData.put(videoId, new ArrayList<>());
				} else {
					responsesData.put(videoId, chatResponses.chatsData);
				}

				// Cached chats older than 15 days are refreshed from the server
				if (chatResponses == null || ((currentTime - chatResponses.localModefyTs) > 15 * 24 * 3600)) {
					needUpdateByTime = true;
				}
			}

			// If any chat is stale, the caller waits for the server. Otherwise it gets the cache.
			// With force and a fresh cache, the caller is answered from the cache and a refresh
			// still runs in the background with no callback.
			if (!forceUpdateItemsFromServer) {
				if (needUpdateByTime) {
					makeChatRequestsFromServer(itemsForUpdate, onRequestsCallback);
				} else {
					if (onRequestsCallback != null) {
						onRequestsCallback.onDone(responsesData);
					}
				}
			} else {
				if (needUpdateByTime) {
					makeChatRequestsFromServer(itemsForUpdate, onRequestsCallback);
				} else {
					if (onRequestsCallback != null) {
						onRequestsCallback.onDone(responsesData);
					}
					makeChatRequestsFromServer(itemsForUpdate, null);
				}
			}
		});
	}

	private void makeChatRequestsFromServer(List<TsItem> itemsForUpdate, OnChatRequestsCallback onRequestsCallback) {
		// executor comes from DbWorker, and the server call is kept off the main looper.
		executor.execute(() -> {
			Thread.currentThread().setName("databaseThreadPool");
			chatRequestsFromServer(itemsForUpdate, onRequestsCallback);
		});

	}

	/**
	 * Reads the cache only, with no freshness check, and answers on the main looper.
	 */
	public void makeChatRequest(String chatId, OnChatRequestCallback onRequestCallback) {
		Pref.mainLoopHandler.post(() -> {
			ChatResponses chatResponses = requestChatDbData(chatId);
			if (onRequestCallback != null) {
				onRequestCallback.onDone(chatResponses);
			}
		});
	}

	/**
	 * Looks at no more than the three newest rows by modifyTS. Each one is inserted at the front,
	 * so rows with modifyTS 30, 20, 10 end up as [10, 20, 30]. An empty marker stops the scan and
	 * sets isEmpty. localModefyTs is the largest localModifyTS among the rows looked at.
	 * Long.valueOf throws if that value is not a number.
	 */
	private ChatResponses requestChatDbData(String videoId) {
		ChatResponses chatResponses = new ChatResponses();
		List<IResponseData> chatsData = new ArrayList<>();
		chatResponses.chatsData = chatsData;
		RealmInterface realm = MainApplication.realmInstance();
		//Sort message data
		RealmResults<ChatData> chats = realm.where(ChatData.class).equalTo("id", videoId).findAllSorted("modifyTS", Sort.DESCENDING);
		chatResponses.localModefyTs = 0;
		int counter = 0;
		for (ChatData chatData : chats) {
			counter++;
			if (counter > 3) {
				break;
			}
			chatResponses.localModefyTs = Math.max(Long.valueOf(chatData.getLocalModifyTS()), chatResponses.localModefyTs);
			if(chatData.getIsEmpty()) {
				chatResponses.isEmpty = true;
				break;
			} else {
				chatsData.add(0, chatData);
			}
		}
		return chatResponses;
	}

	public static class ChatResponses {
		public List<IResponseData> chatsData;
		/**
		 * Time in seconds. It stays package-private because only the staleness check reads it.
		 */
		long localModefyTs;
		public boolean isEmpty;
	}

	/**
	 * Events without an id are ignored.
	 */
	public static void onDelete(final VideoCommentDeleteParser onCommentDelete) {
		if (onCommentDelete.getId() != null) {
			deleteMessage(onCommentDelete.getId());
		}
	}

	/**
	 * Events without a user id are dropped. The author name comes from UserDbWorker, and users it
	 * does not find, as well as errors, are dropped silently. updateChatData fills in messageId if
	 * it is missing and sets localModifyTS, and processUpdate runs once the commit is done.
	 */
	public static void onEvent(final VideoCommentAddParser message) {
		if (message.getUserId() != null) {


			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(() -> {
				new UserDbWorker().getObservable(message.getUserId())
						.filter(userData -> userData != null)
						.map(userData -> {
							ChatData chatData = new ChatData();
							chatData.setId(message.getChatId());
							chatData.setModifyTS(message.getModifyTs());
							chatData.setMessageId(message.getCommentId());
							chatData.setMessage(message.getBody());
							chatData.setAuthorName(userData.getFullnameSafe());
							chatData.setAuthorId(message.getUserId());
							return chatData;
						})
						.subscribe(chatData -> {
							RealmInterface realm = MainApplication.realmInstance().begin();
							updateChatData(chatData, realm);
							realm.commitTransaction();
							VideoItemsFragmentBase.processUpdate();
						}, throwable -> {
						});
			});
		}
	}

}
