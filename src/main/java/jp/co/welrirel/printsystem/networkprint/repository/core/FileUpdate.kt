/*
 * Sends setting updates for the active user's files through Retrofit and returns the raw response
 * body without parsing it. Each of the three public methods builds a fresh ApiService and packs
 * fields from one UpdateFileInfoRequest into the request type its endpoint expects. It reads the
 * token from ActiveUserInfoManager at call time and runs the call synchronously on the calling
 * thread.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core

import java.io.IOException

import jp.co.welrirel.printsystem.networkprint.entity.request.FileUpdateDocumentPostcardRequest
import jp.co.welrirel.printsystem.networkprint.entity.request.FileUpdateDocumentRequest
import jp.co.welrirel.printsystem.networkprint.entity.request.FileUpdateRequest
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateFileInfoRequest
import jp.co.welrirel.printsystem.networkprint.repository.communication.ApiService
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FileUpdate {

    @Throws(IOException::class)
    fun fileUpdate(
        info: UpdateFileInfoRequest
    ): Response<ResponseBody>{
        val service = apiService()
        // Only the name is filled in. Gson omits null fields by default, so the two null arguments
        // are left out of the body.
        val request = FileUpdateRequest(
            info.name,
            null,
            null
        )
        // The token comes from ActiveUserInfoManager rather than from the caller, so these updates
        // always act as the currently active user.
        val call = service.fileUpdate(
            ActiveUserInfoManager.getActiveUserToken(),
            info.fileId,
            request
        )
        // call!! throws NullPointerException if ApiService returns null. Otherwise execute()
        // blocks and returns the unparsed ResponseBody, which the caller must read and close.
        return call!!.execute()
    }

    @Throws(IOException::class)
    fun fileUpdateDocument(
        info: UpdateFileInfoRequest
    ): Response<ResponseBody>{
        val service = apiService()
        // Enum settings are sent by their constant names through .name, so renaming an enum
        // constant changes the value the server receives.
        val request = FileUpdateDocumentRequest(
            info.paperSize.name,
            info.startPage,
            info.endPage,
            info.nupSetting.name,
            info.isNupBorder,
            info.nupOrder.name,
            info.pamphletOpenType.name,
            info.fitToPage,
            info.password,
            info.excelActiveSheet
        )
        val call = service.fileUpdateDocument(
            ActiveUserInfoManager.getActiveUserToken(),
            info.fileId,
            request
        )
        return call!!.execute()
    }

    @Throws(IOException::class)
    fun fileUpdateDocumentPostcard(
        info: UpdateFileInfoRequest
    ): Response<ResponseBody>{
        val service = apiService()
        // The postcard variant sends only the start page, fit-to-page and password. Paper size,
        // end page and the n-up settings in info are ignored.
        val request = FileUpdateDocumentPostcardRequest(
            info.startPage,
            info.fitToPage,
            info.password
        )
        val call = service.fileUpdateDocumentpostcard(
            ActiveUserInfoManager.getActiveUserToken(),
            info.fileId,
            request
        )
        return call!!.execute()
    }

    /**
     * This is built on every call just like in NwpsApiConnection, so the server URL is read afresh
     * for each update.
     */
    private fun apiService():ApiService{
        return Retrofit.Builder()
            .baseUrl(ApplicationSettingsManager.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)
    }
}
