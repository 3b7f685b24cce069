/*
 * Robolectric tests that run the app's communication tasks and repository classes against a
 * PrintServiceServer started for each test. They cover login and terms agreement, file listing,
 * upload, details, previews, update and delete, notices, store search, account update, legacy
 * messages and QR login. setUp resets each settings manager, then points
 * ApplicationSettingsManager at the server's base and store-search URLs, which the tasks read.
 * Tasks report through callbacks: await idles the main looper until a callback has filled an
 * AtomicReference. png and pdf build small file contents for the server to hold.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import jp.co.welrirel.printsystem.networkprint.entity.StoreClass;
import jp.co.welrirel.printsystem.networkprint.entity.aws.response.SearchStoreGeographicResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.UploadFileResponse;
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileDeleteResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileInfoResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileListResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.FilePreviewsResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileUpdateResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetMessageResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.LoginResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.NewsResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.QrCodeLoginResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.UpdateAccountResult;
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo;
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.SearchStoreGeographicRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateAccountRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateFileInfoRequest;
import jp.co.welrirel.printsystem.networkprint.repository.aws.SearchStoreGeographic;
import jp.co.welrirel.printsystem.networkprint.repository.communication.ApiService;
import jp.co.welrirel.printsystem.networkprint.repository.core.GetThumbnail;
import jp.co.welrirel.printsystem.networkprint.repository.core.ProgressRequestBody;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize;
import jp.co.welrirel.printsystem.networkprint.stubs.PrintServiceServer;
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UpdateAccountResultStatus;
import jp.co.welrirel.printsystem.networkprint.usecase.file.edit.InputCheck;

import okhttp3.MultipartBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's communication classes against the print-service stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    private static final String MAIL = "user@example.test";
    private static final String PASSWORD = "password1";

    /**
     * Started in setUp and stopped in tearDown, so accounts, files and tokens do not carry over
     * between tests.
     */
    private PrintServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = PrintServiceServer.start();
        // Zero processing time keeps replies well inside await's polling window.
        server.setProcessingMillis(0);
        server.addAccount(MAIL, PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        // Every manager gets a new instance on the Robolectric application context before the URLs
        // are written.
        ApplicationSettingsManager.setNewInstance(context);
        ActiveUserInfoManager.setNewInstance(context);
        RegisteredUserInfoManager.setNewInstance(context);
        NwpInformationManager.setNewInstance(context);
        ShareBoxInfoManager.setNewInstance(context);
        // Must come after setNewInstance above. These two URLs decide where every task in the
        // tests sends its requests.
        ApplicationSettingsManager.updateServerUrl(server.baseUrl());
        ApplicationSettingsManager.updateStoreSearchUrl(server.storeSearchUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithTheRightPassword() throws Exception {
        LoginResult result = login(PASSWORD);
        assertEquals(LoginResultStatus.SUCCESS, result.getResult());
        assertEquals(server.account(MAIL).userCode, result.getInfo().getUserCode());
        // A successful login also stores the returned token as the active token, which later calls
        // in a test reuse.
        assertEquals(result.getInfo().getToken(), ActiveUserInfoManager.getActiveUserToken());
    }

    @Test
    public void loginWithAWrongPassword() throws Exception {
        LoginResult result = login("wrong-password");
        // A wrong password comes back as RE_LOGIN carrying result code A003.
        assertEquals(LoginResultStatus.RE_LOGIN, result.getResult());
        assertEquals("A003", result.getInfo().getResultCode());
    }

    @Test
    public void loginBeforeAgreeingToTheTermsThenAfter() throws Exception {
        // An empty user code makes the first login ask for terms agreement, and its result still
        // carries a token for the terms page.
        server.account(MAIL).userCode = "";
        LoginResult first = login(PASSWORD);
        assertEquals(LoginResultStatus.NEED_TERMS_AGREEMENT, first.getResult());
        // what the browser does on the page BaseFragment.showAgreeEuraPage opens
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "/terms/m/terms_nwps.aspx").openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(("token=" + first.getInfo().getToken() + "&agree=1").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, page.getResponseCode());
        // After the 200 reply, the same login succeeds.
        assertEquals(LoginResultStatus.SUCCESS, login(PASSWORD).getResult());
    }

    @Test
    public void listFiles() throws Exception {
        server.addFile(MAIL, null, "photo.png", png());
        server.addFile(MAIL, null, "report.pdf", pdf(2));
        login(PASSWORD);
        FileListResult result = listFileTask();
        assertEquals(FileListTask.FileListResultStatus.SUCCESS, result.getResult());
        // Names come back in the order the files were added.
        assertEquals(Arrays.asList("photo.png", "report.pdf"), names(result));
    }

    @Test
    public void listFilesLogsInAgainWhenTheSessionHasExpired() throws Exception {
        server.addFile(MAIL, null, "photo.png", png());
        login(PASSWORD);
        String oldToken = ActiveUserInfoManager.getActiveUserToken();
        // The old token no longer works after this. The task is expected to log in again and
        // retry, which leaves a different active token behind.
        server.expireTokens(MAIL);
        FileListResult result = listFileTask();
        assertEquals(FileListTask.FileListResultStatus.SUCCESS, result.getResult());
        assertEquals(Arrays.asList("photo.png"), names(result));
        assertNotEquals(oldToken, ActiveUserInfoManager.getActiveUserToken());
    }

    @Test
    public void uploadAnImage() throws Exception {
        login(PASSWORD);
        byte[] image = png();
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), image);
        AtomicBoolean finished = new AtomicBoolean();
        // Only onFinish is recorded. It is checked once execute has returned, since the body is
        // written during the call.
        ProgressRequestBody body = new ProgressRequestBody(file, "image/*", new ProgressRequestBody.UploadCallbacks() {
            @Override public void onProgressUpdate(int percentage) { }
            @Override public void onError() { }
            @Override public void onFinish() { finished.set(true); }
        });
        // The Retrofit service is built by hand on the configured server URL, so the upload goes
        // through ApiService directly without a task.
        ApiService service = new Retrofit.Builder().baseUrl(ApplicationSettingsManager.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        Response<UploadFileResponse> response = service.uploadImage(ActiveUserInfoManager.getActiveUserToken(),
                MultipartBody.Part.createFormData("file", "photo.png", body),
                MultipartBody.Part.createFormData("register_name", "holiday"), null, 3).execute();
        assertEquals(201, response.code());
        assertTrue(finished.get());
        PrintServiceServer.StoredFile stored = server.files(MAIL, null).get(0);
        assertEquals("holiday", stored.registerName);
        assertArrayEquals(image, stored.content);
        // 3 days: deleteDate minus createDate in milliseconds, converted to whole days.
        assertEquals(3, TimeUnit.MILLISECONDS.toDays(stored.deleteDate.getTime() - stored.createDate.getTime()));
    }

    @Test
    public void fileDetailsPreviewsAndPageImages() throws Exception {
        PrintServiceServer.StoredFile stored = server.addFile(MAIL, null, "report.pdf", pdf(2));
        login(PASSWORD);
        AtomicReference<FileInfoResult> info = new AtomicReference<>();
        FileInfoTask infoTask = new FileInfoTask();
        infoTask.setCallback(new FileInfoTask.FileInfoCallback() {
            @Override public void callBack(FileInfoResult res) { info.set(res); }
        });
        // Runs with the stored file's id. The two-page pdf is expected to be reported as A4 with 2
        // pages.
        infoTask.execute(stored.id);
        assertEquals(FileInfoTask.FileInfoResultStatus.SUCCESS, await(info).getResult());
        assertEquals(PaperSize.A4, info.get().getFileInfo().getPaperSize());
        assertEquals(2, info.get().getFileInfo().getTotalPages());

        AtomicReference<FilePreviewsResult> previews = new AtomicReference<>();
        FilePreviewsTask previewsTask = new FilePreviewsTask();
        previewsTask.setCallback(new FilePreviewsTask.GetPreviewURLCallback() {
            @Override public void callBack(FilePreviewsResult res) { previews.set(res); }
        });
        previewsTask.execute(info.get().getFileInfo());
        // One preview URL per page, so two. The second URL is fetched with GetThumbnail.
        List<String> urls = await(previews).getResponse().getPreviewURLs();
        assertEquals(2, urls.size());
        CommunicationResult page = new GetThumbnail().getThumbnail(urls.get(1));
        assertEquals(200, page.getHttpResponseCode());
        // A PNG starts with byte 0x89 and then "PNG", so byte 1 being 'P' shows the page image is
        // PNG data.
        assertEquals('P', page.getResponseByte()[1]);
    }

    @Test
    public void changeAFilesNameAndPrintSettings() throws Exception {
        PrintServiceServer.StoredFile stored = server.addFile(MAIL, null, "report.pdf", pdf(3));
        login(PASSWORD);
        InputCheck changed = new InputCheck();
        UpdateFileInfoRequest request = new UpdateFileInfoRequest();
        request.setFileId(stored.id);
        request.setName("renamed");
        request.setDocument(true);
        request.setPaperSize(PaperSize.A3);
        request.setStartPage(2);
        request.setEndPage(3);
        // The change status is a bit mask. The three InputCheck flags are ORed so that one update
        // carries the name, paper size and page range.
        request.setChangeStatus(changed.getFILE_NAME_CHANGED() | changed.getPAPER_SIZE_CHANGED() | changed.getPAGE_SETTING_CHANGED());
        AtomicReference<FileUpdateResult> out = new AtomicReference<>();
        FileUpdateTask task = new FileUpdateTask();
        task.setCallback(new FileUpdateTask.UpdateFileInfoCallback() {
            @Override public void callBack(FileUpdateResult res) { out.set(res); }
        });
        task.execute(request);
        assertEquals(FileUpdateTask.FileUpdateResultStatus.SUCCESS, await(out).getResult());
        // The server's StoredFile is changed in place, so the same object shows the new values
        // without another fetch.
        assertEquals("renamed", stored.registerName);
        assertEquals("A3", stored.paperSize);
        assertEquals(2, stored.startPage);
        assertEquals(3, stored.endPage);
    }

    @Test
    public void deleteAFile() throws Exception {
        PrintServiceServer.StoredFile stored = server.addFile(MAIL, null, "photo.png", png());
        login(PASSWORD);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileID(stored.id);
        AtomicReference<FileDeleteResult> out = new AtomicReference<>();
        FileDeleteTask task = new FileDeleteTask();
        task.setCallback(new FileDeleteTask.FileDeleteCallback() {
            @Override public void callBack(FileDeleteResult result) { out.set(result); }
        });
        task.execute(fileInfo);
        assertEquals(FileDeleteTask.FileDeleteResultStatus.SUCCESS, await(out).getResult());
        // file() gives null once the server no longer holds the id.
        assertNull(server.file(stored.id));
    }

    @Test
    public void readNotices() throws Exception {
        // Notices are read without logging in. Of one English and one Japanese notice, only the
        // English one is expected back.
        server.addNotice("en", "Maintenance on Sunday", "<p>The service stops from 2:00 to 4:00.</p>");
        server.addNotice("ja", "日曜日のメンテナンス", "<p>2:00から4:00まで停止します。</p>");
        AtomicReference<NewsResult> out = new AtomicReference<>();
        NewsTask task = new NewsTask();
        task.setCallback(new NewsTask.NewsCallback() {
            @Override public void callBack(NewsResult res) { out.set(res); }
        });
        task.execute();
        assertEquals(NewsExecution.NewsResultStatus.SUCCESS, await(out).getResult());
        List<NewsResponse.News> news = out.get().getResponse().getNews();
        assertEquals(1, news.size());
        assertEquals("Maintenance on Sunday", news.get(0).getTitle());
    }

    @Test
    public void errorRepliesWithNoBodyEndInAnErrorResult() throws Exception {
        login(PASSWORD);
        // a gateway in front of the service answers 502 with an empty body
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that the reply has no body.
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        gateway.start();
        try {
            // Only the server URL is pointed at the gateway, so the news task, the file update and
            // SpecExecution all get the 502.
            ApplicationSettingsManager.updateServerUrl("http://127.0.0.1:" + gateway.getAddress().getPort());
            AtomicReference<NewsResult> news = new AtomicReference<>();
            NewsTask newsTask = new NewsTask();
            newsTask.setCallback(new NewsTask.NewsCallback() {
                @Override public void callBack(NewsResult res) { news.set(res); }
            });
            newsTask.execute();
            assertEquals(NewsExecution.NewsResultStatus.UNKNOWN_ERROR, await(news).getResult());

            UpdateFileInfoRequest request = new UpdateFileInfoRequest();
            // The gateway answers every path with 502, so file id 1 never has to exist.
            request.setFileId(1);
            request.setName("renamed");
            request.setChangeStatus(new InputCheck().getFILE_NAME_CHANGED());
            AtomicReference<FileUpdateResult> update = new AtomicReference<>();
            FileUpdateTask updateTask = new FileUpdateTask();
            updateTask.setCallback(new FileUpdateTask.UpdateFileInfoCallback() {
                @Override public void callBack(FileUpdateResult res) { update.set(res); }
            });
            updateTask.execute(request);
            assertEquals(FileUpdateTask.FileUpdateResultStatus.UNKNOWN_ERROR, await(update).getResult());

            // updateSystemSpec gives back a String, here "Error" after the failed request.
            assertEquals("Error", new SpecExecution().updateSystemSpec());
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    public void searchStoresNearAPosition() {
        // Around 35.6810, 139.7670: Station is about 20 m away, Bridge about 720 m, Square about
        // 760 m and Park about 3.8 km. With a 2000 m range Park drops out, and Bridge offers only
        // LSIZE, so a POSTCARD search leaves Station and Square.
        server.addStore("ローソン", "Station", "1-1 Marunouchi", "03-0000-0001", "ariescvs", 35.6812, 139.7671, "POSTCARD", "LSIZE");
        server.addStore("ローソン", "Bridge", "2-2 Nihonbashi", "03-0000-0002", "ariescvs", 35.6840, 139.7740, "LSIZE");
        server.addStore("ファミリーマート", "Park", "3-3 Ueno", "03-0000-0003", "griffin2cvs", 35.7141, 139.7774, "POSTCARD");
        server.addStore("セイコーマート", "Square", "4-4 Yurakucho", "03-0000-0004", "ariescvs", 35.6750, 139.7630, "POSTCARD");
        SearchStoreGeographicRequest request = new SearchStoreGeographicRequest();
        request.setLatitude(35.6810);
        request.setLongitude(139.7670);
        request.setRange(2000);
        request.setServiceType("POSTCARD");
        CommunicationResult result = new SearchStoreGeographic().getStoreList(request);
        assertEquals(200, result.getHttpResponseCode());
        // The raw body is parsed with Gson, and a result of 0 is what success looks like here.
        SearchStoreGeographicResponse response = new Gson().fromJson(result.getResponseBody(), SearchStoreGeographicResponse.class);
        assertEquals(0, response.getResult());
        List<String> stores = new ArrayList<>();
        for (StoreClass store : response.getStoreList()) {
            stores.add(store.getStoreName());
        }
        assertEquals(Arrays.asList("Station", "Square"), stores);
    }

    @Test
    public void switchUserCodeLoginAfterTheSessionHasExpired() throws Exception {
        login(PASSWORD);
        UpdateAccountRequest request = new UpdateAccountRequest();
        // The token goes into the request before the tokens are expired, so the task starts with a
        // stale one and is expected to log in again. loginType 0 is expected to turn user-code
        // login off on the account.
        request.setToken(ActiveUserInfoManager.getActiveUserToken());
        request.setLoginType(0);
        server.expireTokens(MAIL);
        AtomicReference<UpdateAccountResult> out = new AtomicReference<>();
        UpdateAccountTask task = new UpdateAccountTask();
        task.setCallback(new UpdateAccountTask.UpdateAccountCallback() {
            @Override public void callBack(UpdateAccountResult res) { out.set(res); }
        });
        task.execute(request);
        assertEquals(UpdateAccountResultStatus.SUCCESS, await(out).getResult());
        assertFalse(server.account(MAIL).allowUserCodeLogin);
    }

    @Test
    public void messageForALegacyResultCode() throws Exception {
        AtomicReference<GetMessageResult> out = new AtomicReference<>();
        GetMessageTask task = new GetMessageTask();
        task.setCallback(new GetMessageTask.GetMessageCallback() {
            @Override public void callBack(GetMessageResult result) { out.set(result); }
        });
        // No login is needed. For code 211 the English message about the current password is
        // expected.
        task.execute(211);
        assertEquals(GetMessageTask.GET_MESSAGE_RESULT.SUCCESS, await(out).getResult());
        assertEquals("The current password is incorrect.", out.get().getGetMessageResponse().getMessage());
    }

    @Test
    public void loginAtAShopPrinterByQrCode() throws Exception {
        login(PASSWORD);
        String qrText = server.newQrSession();
        // The scanner's answer is built as an Intent with the QR text under Intents.Scan.RESULT,
        // then parsed by IntentIntegrator with its request code and RESULT_OK, as a finished scan
        // would return it.
        Intent scan = new Intent().putExtra(Intents.Scan.RESULT, qrText);
        AtomicReference<QrCodeLoginResult> out = new AtomicReference<>();
        QrCodeLoginTask task = new QrCodeLoginTask();
        task.setResult(IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan));
        task.setCallback(new QrCodeLoginTask.QrCodeLoginCallback() {
            @Override public void callBack(QrCodeLoginResult res) { out.set(res); }
        });
        task.execute();
        assertEquals(QrCodeLoginTask.QrCodeLoginResultStatus.SUCCESS, await(out).getResult());
        // After the login, the server ties the QR session to the logged-in user's mail.
        assertEquals(MAIL, server.qrSessionUser(qrText));
    }

    // ---------------------------------------------------------------- helpers

    private LoginResult login(String password) throws InterruptedException {
        // Builds a LoginRequest for MAIL with the given password and waits for LoginTask's
        // callback. Most tests call this first to get an active token.
        LoginRequest request = new LoginRequest();
        request.setMail_address(MAIL);
        request.setPassword(password);
        AtomicReference<LoginResult> out = new AtomicReference<>();
        LoginTask task = new LoginTask();
        task.setCallback(new LoginTask.LoginCallback() {
            @Override public void callBack(LoginResult result) { out.set(result); }
        });
        task.execute(request);
        return await(out);
    }

    /**
     * Runs FileListTask with the active token that login stored and waits for its callback.
     */
    private FileListResult listFileTask() throws InterruptedException {
        AtomicReference<FileListResult> out = new AtomicReference<>();
        FileListTask task = new FileListTask();
        task.setCallback(new FileListTask.FileListCallback() {
            @Override public void callBack(FileListResult res) { out.set(res); }
        });
        task.execute();
        return await(out);
    }

    private static List<String> names(FileListResult result) {
        // Register names in response order. The response and its file list must be non-null.
        List<String> names = new ArrayList<>();
        for (FileInfoResponse file : result.getResponse().getFileList()) {
            names.add(file.getRegisterName());
        }
        return names;
    }

    /** Runs the main looper until the task's callback has delivered its result. */
    private static <T> T await(AtomicReference<T> out) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds. The
        // sleep gives background work time to post its callback, and idle runs it. On timeout this
        // returns null, so the caller's getResult throws a NullPointerException.
        for (int i = 0; i < 1000 && out.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return out.get();
    }

    private static byte[] png() throws Exception {
        // A 40 by 30 RGB image with one red pixel at (5, 5), written as PNG bytes by ImageIO.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] pdf(int pages) {
        // One Page object per page, each naming object 9 as parent, then object 9 as the Pages
        // node with /Count pages. For pages = 2 that gives objects 1, 2 and 9 with Count 2.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 1; i <= pages; i++) {
            pdf.append(i).append(" 0 obj <</Type /Page /Parent 9 0 R>> endobj\n");
        }
        pdf.append("9 0 obj <</Type /Pages /Count ").append(pages).append(">> endobj\n%%EOF\n");
        // ISO-8859-1 encodes each of these characters as one byte.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
