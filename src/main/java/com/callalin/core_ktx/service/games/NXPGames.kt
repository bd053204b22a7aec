/*
 * Keeps the current game identifiers in one process-wide object, telling registered observers
 * whenever one of them changes value. It also offers four cloud-save calls: put, get, delete and
 * list. Each call builds its request, enqueues it on a fresh request manager and decodes the reply
 * into a response type. Every outcome reaches the caller through the supplied function, success or
 * failure. On failure the user id is "0", put/get/delete echo the caller's key, and get-list gets
 * an empty list, so callers must check the error argument.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import java.util.concurrent.CopyOnWriteArrayList

object NXPGames : NXPGameIdentifiers {

    /**
     * Copy-on-write lets notifyDataSetChanged iterate while observers are added or removed from
     * other threads, without a ConcurrentModificationException.
     */
    private val observerList: MutableList<NXPGameIdentifiersObserver> = CopyOnWriteArrayList()

    /**
     * Sends the whole object rather than the changed field, so observers read whichever
     * identifiers they need.
     */
    private fun notifyDataSetChanged() {
        for (observer in observerList) {
            observer.onChange(this)
        }
    }

    /**
     * 캐릭터 고유 ID
     */
    override var characterID: String? = null
        /**
         * Notifies only on a real change: setting "w1" twice fires one callback, and null to null
         * fires none.
         */
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * 월드 ID
     */
    override var worldID: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    /**
     * 채널 ID
     */
    override var channelID: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    /**
     * NXCMD 서버 ID
     */
    override var NXCMDServerID: String? = null
        private set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Unlike the four identifiers above, changing this one notifies no observer.
     */
    var gameServerCode: String? = null

    fun addGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        // Skips an observer already registered, so it is never notified twice per change.
        if (!observerList.contains(observer)) {
            observerList.add(observer)
        }
    }

    fun removeGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        observerList.remove(observer)
    }


    /**
     * 클라우드세이브 저장
     */
    fun putCloudSave(fileKey:String, content:String, cloudSaveFunction: (guid:String, localFileKey:String, createdAt:String?, modifiedAt:String?, error: NXPError?) -> Unit) {

        // Each call gets its own request and manager; nothing is shared between concurrent
        // cloud-save calls.
        val putCloudSaveRequest = NXPPutCloudSaveRequest(fileKey, content)
        val putCloudSaveRequestManager = NXPSdkApiRequestManager()
        putCloudSaveRequestManager.enqueue(
            putCloudSaveRequest,
            NXPPutCloudSaveResponse::class.java,
            object : NXPNetworkCallback<NXPPutCloudSaveResponse> {
                // On success the key passed back is the server's, not the caller's argument.
                override fun onSuccess(response: NXPPutCloudSaveResponse) {
                    cloudSaveFunction.invoke(
                        response.result.guid,
                        response.result.fileKey,
                        response.result.createdAt,
                        response.result.modifiedAt,
                        null
                    )
                }

                // Failure callback: user id "0", the caller's own key, no timestamps.
                override fun onFailure(nxpError: NXPError) {
                    cloudSaveFunction.invoke(
                        "0", fileKey, null, null, nxpError
                    )
                }
            }
        )
    }

    /**
     * 클라우드세이브 저장 데이터 조회
     */
    fun getCloudSave(fileKey:String, cloudSaveFunction: (guid:String, localFileKey:String, data:String?, createdAt:String?, modifiedAt:String?, error: NXPError?) -> Unit) {

        val getCloudSaveRequest = NXPGetCloudSaveRequest(fileKey)
        val getCloudSaveRequestManager = NXPSdkApiRequestManager()
        getCloudSaveRequestManager.enqueue(
            getCloudSaveRequest,
            NXPGetCloudSaveResponse::class.java,
            object : NXPNetworkCallback<NXPGetCloudSaveResponse> {
                override fun onSuccess(response: NXPGetCloudSaveResponse) {

                    // A missing payload becomes "" on success, so a null data argument only ever
                    // comes with an error.
                    cloudSaveFunction.invoke(
                        response.result.guid,
                        response.result.fileKey,
                        response.result.data ?: "",
                        response.result.createdAt,
                        response.result.modifiedAt,
                        null
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    cloudSaveFunction.invoke(
                        "0", fileKey, null, null, null, nxpError
                    )
                }
            }
        )
    }

    /**
     * 클라우드세이브 삭제
     */
    fun deleteCloudSave(fileKey: String, cloudSaveFunction: (guid:String, localFileKey:String, createdAt:String?, modifiedAt:String?, error: NXPError?) -> Unit) {

        val deleteCloudSaveRequest = NXPDeleteCloudSaveRequest(fileKey)
        val deleteCloudSaveRequestManager = NXPSdkApiRequestManager()
        // The delete reply is decoded as NXPPutCloudSaveResponse, so the callback has the same
        // fields as putCloudSave.
        deleteCloudSaveRequestManager.enqueue(
            deleteCloudSaveRequest,
            NXPPutCloudSaveResponse::class.java,
            object : NXPNetworkCallback<NXPPutCloudSaveResponse> {
                override fun onSuccess(response: NXPPutCloudSaveResponse) {
                    cloudSaveFunction.invoke(
                        response.result.guid,
                        response.result.fileKey,
                        response.result.createdAt,
                        response.result.modifiedAt,
                        null
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    cloudSaveFunction.invoke(
                        "0", fileKey, null, null, nxpError
                    )
                }
            }
        )
    }

    fun getCloudSaveList(cloudSaveListFunction: (cloudCaveInfoList:List<Map<String, String>>, error: NXPError?) -> Unit) {
        // The service id from app config becomes the gid header of the list request.
        val gid: String = NXPApplicationConfigManager.getInstance().serviceId
        // Without a valid session the request still goes out, with user id "0".
        val guid = NXToySessionManager.getInstance().validSession?.userId ?: "0"

        val request = NXPCloudSaveListRequest(gid, guid)
        val requestManager = NXPSdkApiRequestManager()

        requestManager.enqueue(
            request,
            NXPGetCloudSaveListResponse::class.java,
            object : NXPNetworkCallback<NXPGetCloudSaveListResponse> {
                override fun onSuccess(response: NXPGetCloudSaveListResponse) {
                    cloudSaveListFunction.invoke(
                        response.result.metaList.map {
                            mapOf(
                                "guid" to (it.guid ?: ""),
                                "fileKey" to (it.fileKey ?: ""),
                                "createdAt" to (it.createdAt ?: ""),
                                "modifiedAt" to (it.modifiedAt ?: "")
                            )
                        },
                        null
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    // Failure gives an empty list plus the error, so an empty list alone does not
                    // mean the user has no saves.
                    cloudSaveListFunction.invoke(
                        listOf(), nxpError
                    )
                }
            }
        )
    }
}
