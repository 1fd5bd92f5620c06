/*
 * Integration tests of SyncRepository against a server started once for the whole class and
 * stopped after it. Each test that needs an account calls signUp, which logs in with a new code
 * and saves a profile. Tests therefore share the server but not accounts. The session lives in the
 * SecuredPreferenceStore under auth_cookie: tests read it directly, send it by hand to fetch an
 * uploaded image, and overwrite it to check how a rejected session is handled. Repository calls
 * return Rx types and are awaited with blocking calls, so each step finishes before the next.
 */
package com.galvezo.happybday.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.EditProfile;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.ImportListData;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import retrofit2.HttpException;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncRepositoryTest {

    private static StandInServer server;
    /**
     * Static, so the count keeps rising across test instances, which JUnit creates per test. This
     * gives code-1, code-2 and so on while the server keeps its accounts.
     */
    private static int codes;

    private HappyBdayApplication app;
    private SyncRepository repository;

    @BeforeClass
    public static void startServer() {
        // One server serves the whole class; the static field lets the class-level stop reach it.
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = (HappyBdayApplication) RuntimeEnvironment.getApplication();
        // The repository under test comes from the application's component, so it works with the
        // app's own storage.
        repository = app.getAppComponent().syncRepository();
    }

    private String cookie() {
        // Returns null when no session cookie is stored.
        return SecuredPreferenceStore.getSharedInstance().getString("auth_cookie", null);
    }

    /** Signs in a new account and saves its profile, as the profile tab does. */
    private String signUp() {
        String code = "code-" + (++codes);
        // A code not seen before must give true; the same code gives false later, once the profile
        // is complete, as the first test shows.
        assertTrue(repository.login(code).blockingGet());
        // Month 11 and year 1990 are the values read back after saving.
        Profile profile = Profile.create("uid", "Ada", "Lovelace", "ada@example.com", null, null, 10, 11, 1990, 2);
        // Awaited so the profile is on the server before the caller goes on.
        repository.updateProfile(EditProfile.create(profile)).blockingAwait();
        return code;
    }

    @Test
    public void signsInAndKeepsTheSavedProfile() {
        String code = signUp();
        // The profile is fetched from the server first. The observable's first value is then
        // unwrapped, which fails if it is empty.
        repository.fetchProfile().blockingAwait();
        Profile saved = repository.observeProfile().blockingFirst().get();
        assertEquals("Ada", saved.firstName());
        assertEquals(11, saved.bdMonth());
        assertEquals(1990, saved.bdYear());

        // The same code signs into the same account, whose details are now complete.
        assertFalse(repository.login(code).blockingGet());
        assertEquals("Lovelace", repository.observeProfile().blockingFirst().get().lastName());
    }

    @Test
    public void uploadedImageComesBackByKeyWithTheCookie() throws Exception {
        signUp();
        // A 4 by 4 red bitmap; upload returns the key the server stores it under.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String key = repository.uploadPhoto(bitmap).blockingGet();

        // The image is fetched outside the repository, so the cookie header must be set here for
        // the server to accept the request.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "happybday/account/image?id=" + key).openConnection();
        connection.setRequestProperty("Cookie", cookie());
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads the whole body in 4 KB chunks until read returns -1.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // The first four bytes are the start of the PNG signature, so the image comes back
        // PNG-encoded.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes.toByteArray(), 4));
    }

    @Test
    public void restoreReplacesTheLocalFriendsWithTheBackup() {
        signUp();
        // A separate local repository over the same app; it is opened again before each batch of
        // local calls.
        BirthdayRepository local = new BirthdayRepository(app);
        local.open();
        local.insertFriend(TestSupport.newFriend("Grace", "Test", 1985, 11, 9));
        local.insertFriend(TestSupport.newFriend("Alan", "Test", 1985, 5, 23));
        // Backup reports 2, the number of friends sent, and afterwards a last backup time is
        // known.
        assertEquals(2, (int) repository.backupFriends().blockingGet());
        assertFalse(repository.fetchLastBackupTime().blockingGet().isEmpty());

        local.open();
        // Before restoring, the local list is replaced by a single different friend.
        local.deleteAll();
        local.insertFriend(TestSupport.newFriend("Linus", "Test", 1985, 1, 28));
        // Restore reports the 2 backed-up friends, and afterwards only those two are stored. The
        // friend added after the backup is gone rather than merged.
        assertEquals(2, (int) repository.restoreFriends().blockingGet());

        local.open();
        List<Friend> friends = local.getAllFriends();
        assertEquals(2, friends.size());
        for (Friend restored : friends) {
            assertTrue(restored.getFirstName().equals("Grace") || restored.getFirstName().equals("Alan"));
        }
    }

    @Test
    public void sharedListImportsByItsLink() {
        signUp();
        // Shares two friends and gets back a link whose host is sharer; its url query parameter is
        // what importBirthdayList takes.
        String link = repository.shareBirthdays(Arrays.asList(TestSupport.newFriend("Grace", "Test", 1985, 11, 9), TestSupport.newFriend("Alan", "Test", 1985, 5, 23)), false).blockingGet();
        Uri uri = Uri.parse(link);
        assertEquals("sharer", uri.getHost());

        ImportListData data = repository.importBirthdayList(uri.getQueryParameter("url")).blockingGet();
        // The sender name comes from the profile saved in signUp. The month 11 given to newFriend
        // comes back unchanged.
        assertEquals("Ada Lovelace", data.senderName());
        assertEquals(2, data.friends().size());
        assertEquals(11, data.friends().get(0).getOccasions().get(0).getMonth());
    }

    @Test
    public void fetchesCelebrationsForAFriend() {
        // This test signs nobody in. Celebrations are fetched without an account and must hold at
        // least one group with items.
        List<CelebrationGroup> groups = repository.fetchCelebrations(TestSupport.newFriend("Grace", "Test", 1985, 11, 9)).blockingGet();
        assertFalse(groups.isEmpty());
        assertFalse(groups.get(0).getItems().isEmpty());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signUp();
        String cookie = cookie();
        // The user id is gone right after logout, but the cookie is cleared later. The loop
        // therefore waits up to 100 times 20 ms, about 2 s.
        repository.logout();
        assertNull(repository.getCurrentUserId());
        for (int i = 0; i < 100 && !TextUtils.isEmpty(cookie()); i++) {
            Thread.sleep(20);
        }
        assertTrue(TextUtils.isEmpty(cookie()));

        // The old cookie is no longer a session on the server.
        SecuredPreferenceStore.getSharedInstance().edit().putString("auth_cookie", cookie).commit();
        expectUnauthorized();
    }

    @Test
    public void unauthorizedAnswerClearsTheSession() {
        signUp();
        // An unknown cookie makes the server answer 401. The repository must then clear both the
        // stored cookie and the current user id.
        SecuredPreferenceStore.getSharedInstance().edit().putString("auth_cookie", "session=unknown").commit();
        expectUnauthorized();
        assertTrue(TextUtils.isEmpty(cookie()));
        assertNull(repository.getCurrentUserId());
    }

    private void expectUnauthorized() {
        // blockingAwait rethrows an HttpException as it is, since it is a runtime exception;
        // reaching fail means the request succeeded.
        try {
            repository.fetchProfile().blockingAwait();
            fail("expected 401");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
