package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.reactnativekm.KMRNNavigation;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.widget.imgcrop.MyUCrop;
import company.coquettish.onelive.backend.Backend;
import company.coquettish.onelive.backend.PhotosJobs;

import com.yalantis.ucrop.view.UCropView;

import io.socket.client.Socket;

import me.xiaopan.sketch.SketchImageView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and profile jobs, each run as a person would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {

    @Before
    public void setUp() throws Exception {
        PhotosJobs.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** What a person does on a screen. */
    private interface Step<T> {
        void on(T activity) throws Exception;
    }

    /** Opens the activity started for result, does the step there until it finishes, and hands its result back. */
    private static <T extends Activity> T runForResult(Activity caller, Class<T> type, Step<T> step) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        step.on(started);
        PhotosJobs.waitUntil(started::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /** The app started from the launcher, logged in, with camera and storage allowed. */
    private static MainActivity startLoggedIn(String email, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhotosJobs.login(email, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return main;
    }

    /** The left menu's React Native page calls these. */
    private static KMRNNavigation leftMenu() {
        return KMReactNativePackageManager.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(KMRNNavigation.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** In ChoosePhotoActivity after its camera cell: ticks the first photos and taps done, or taps the one photo and confirms. */
    private static void pick(ChoosePhotoActivity chooser, int photos) throws Exception {
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.choose_photo_list);
        PhotosJobs.waitUntil(() -> list.getChildCount() > photos);
        if (photos == 1) {
            list.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
            confirmDialog();
            return;
        }
        for (int i = 1; i <= photos; i++) {
            list.getChildAt(i).findViewById(R.id.cb_check).performClick();
        }
        chooser.findViewById(R.id.choose_photo_done).performClick();
    }

    /** The chat socket service the app asked for on login, started as the system would. */
    private static ServiceController<ZcallSocketService> startSocketService() {
        return Robolectric.buildService(ZcallSocketService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Taps call on a profile, accepts the price, and sees the call screen open for that user's order. */
    private static void assertCallStarts(Activity profile, View call, int sellerId) throws Exception {
        call.performClick();
        confirmDialog();
        PhotosJobs.waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent room = shadowOf(profile).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(String.valueOf(sellerId), room.getStringExtra("touserid"));
    }

    private static List<?> album(int userId) {
        return (List<?>) PhotosJobs.account(userId).get("photos");
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
    }

    @Test
    public void cropComesBackSquareAtTheOutput() throws Exception {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        MyUCrop.of(Uri.fromFile(new File(PhotosJobs.png("wide.png", 60, 30))), Uri.fromFile(output))
                .withAspectRatio(1, 1).withSkipActivity(MyUCropActivity.class).start(picker);
        MyUCropActivity crop = runForResult(picker, MyUCropActivity.class, PhotosJobsTest::cropWhenLoaded);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = MyUCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(output.getPath(), cropped.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(Arrays.asList(30, 30), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
    }

    private static void cropWhenLoaded(MyUCropActivity crop) throws Exception {
        PhotosJobs.waitUntil(() -> ((UCropView) crop.findViewById(R.id.ucrop_view)).getCropImageView().getDrawable() != null);
        crop.findViewById(R.id.crop_done).performClick();
    }

    @Test
    public void completionTakesACroppedPhotoNameAndAgeByTheRules() throws Exception {
        int id = PhotosJobs.signUp("cara@example.com", "secret3");
        MainActivity main = startLoggedIn("cara@example.com", "secret3");
        PhotosJobs.mediaStore(PhotosJobs.png("face.png", 60, 40));
        leftMenu().pushUpdateUserAvatar();
        CompletionActivity completion = next(main, CompletionActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        completion.etName.setText("Ca#ra!");
        assertEquals("Cara", completion.etName.getText().toString());
        completion.etName.setText("Caracaracaracara");
        assertEquals(View.VISIBLE, completion.tvNameTips.getVisibility());
        assertFalse(completion.btnConfirm.isClickable());
        completion.etName.setText("Cara");

        RecyclerView ages = (RecyclerView) completion.customRec.findViewById(R.id.recyclerView);
        int cell = ages.getMeasuredWidth() / 7;
        ages.smoothScrollBy(-cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, completion.ageTips.getVisibility());
        ages.smoothScrollBy(cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, completion.ageTips.getVisibility());
        assertFalse(completion.btnConfirm.isClickable());

        PhotosJobs.freshTaps();
        completion.civCover.performClick();
        runForResult(completion, ChoosePhotoActivity.class, chooser -> {
            RecyclerView photos = (RecyclerView) chooser.findViewById(R.id.choose_photo_list);
            PhotosJobs.waitUntil(() -> photos.getChildCount() == 2);
            photos.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
            runForResult(chooser, MyUCropActivity.class, PhotosJobsTest::cropWhenLoaded);
        });
        assertTrue(completion.btnConfirm.isClickable());
        completion.viewFemale.performClick();
        completion.btnConfirm.performClick();
        confirmDialog();
        PhotosJobs.waitUntil(completion::isFinishing);
        assertEquals("2", PreferencesUtils.getString(completion, "isPerfect"));
        Map<String, Object> account = PhotosJobs.account(id);
        assertEquals(Arrays.asList("2", "Cara", "2", "18"), Arrays.asList(account.get("isPerfect"),
                account.get("nickName"), account.get("sex"), account.get("userAge")));
        byte[] avatar = PhotosJobs.file(account.get("portraitVo"));
        Bitmap square = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        assertEquals(Arrays.asList(40, 40), Arrays.asList(square.getWidth(), square.getHeight()));
    }

    @Test
    public void moreDataLoadsUploadsAlbumPhotosDeletesOneAndSaves() throws Exception {
        int id = Backend.addUser("dan@example.com", "secret4", "Dan", "1", "22");
        startLoggedIn("dan@example.com", "secret4");
        PhotosJobs.mediaStore(PhotosJobs.png("a.png", 40, 30), PhotosJobs.png("b.png", 30, 40));
        CompletionMoreActivity more = Robolectric.buildActivity(CompletionMoreActivity.class).setup().get();
        PhotosJobs.waitUntil(() -> "Dan".equals(more.etName.getText().toString()) && more.rclvAddPic.getChildCount() == 1);
        PhotosJobs.freshTaps();
        more.rclvAddPic.getChildAt(0).findViewById(R.id.view_add).performClick();
        runForResult(more, ChoosePhotoActivity.class, chooser -> pick(chooser, 2));
        PhotosJobs.waitUntil(() -> album(id).size() == 2 && more.rclvAddPic.getChildCount() == 3);
        Object kept = album(id).get(1);
        more.rclvAddPic.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        PhotosJobs.waitUntil(() -> album(id).size() == 1 && more.rclvAddPic.getChildCount() == 2);
        assertEquals(kept, album(id).get(0));
        assertTrue(PhotosJobs.file(kept) != null);

        more.etName.setText("Danny");
        more.etIntro.setText("Hello");
        more.btnConfirm.performClick();
        PhotosJobs.waitUntil(() -> "Danny".equals(PhotosJobs.account(id).get("nickName")));
        assertEquals("Hello", PhotosJobs.account(id).get("presentation"));
    }

    @Test
    public void editImagesUploadsCoverAndAlbumDeletesOneAndTheProfileFollows() throws Exception {
        int id = Backend.addUser("gil@example.com", "secret7", "Gil", "1", "28");
        MainActivity main = startLoggedIn("gil@example.com", "secret7");
        PhotosJobs.mediaStore(PhotosJobs.png("c.png", 40, 30), PhotosJobs.png("d.png", 30, 40), PhotosJobs.png("e.png", 30, 30));
        leftMenu().pushAddMoreInfo();
        ProfileInfoNewActivity profile = next(main, ProfileInfoNewActivity.class);
        PhotosJobs.waitUntil(() -> profile.profile_upload_photos.getVisibility() == View.VISIBLE);
        profile.profile_upload_photos.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        EditInfoImgActivity images = Robolectric.buildActivity(EditInfoImgActivity.class, edit.intent).setup().get();

        PhotosJobs.freshTaps();
        images.tvLoading.performClick();
        runForResult(images, ChoosePhotoActivity.class, chooser -> pick(chooser, 1));
        PhotosJobs.waitUntil(() -> PhotosJobs.file(PhotosJobs.account(id).get("coverVo")) != null);
        PhotosJobs.freshTaps();
        images.rclvAddPic.getChildAt(0).findViewById(R.id.view_add).performClick();
        runForResult(images, ChoosePhotoActivity.class, chooser -> pick(chooser, 2));
        PhotosJobs.waitUntil(() -> album(id).size() == 2 && images.rclvAddPic.getChildCount() == 3);
        images.rclvAddPic.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        PhotosJobs.waitUntil(() -> album(id).size() == 1 && images.rclvAddPic.getChildCount() == 2);
        PhotosJobs.waitUntil(() -> profile.profile_viewpager.getAdapter().getCount() == 2);

        // the left menu's photo entry shows the cover and the album photo that the profile holds
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the photo pickers started above
        }
        leftMenu().pushUpdateUserAvatar();
        PhotosJobs.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        EditInfoImgActivity own = next(main, EditInfoImgActivity.class);
        assertEquals(View.VISIBLE, own.ivDelete.getVisibility());
        PhotosJobs.waitUntil(() -> own.rclvAddPic.getChildCount() == 2);
    }

    @Test
    public void anotherUsersProfileShowsPhotosBlocksAndCalls() throws Exception {
        int eva = Backend.addUser("eva@example.com", "secret5", "Eva", "2", "25");
        PhotosJobs.addPhoto(eva, 40, 60);
        PhotosJobs.addPhoto(eva, 60, 40);
        int finn = Backend.addUser("finn@example.com", "secret6", "Finn", "1", "30");
        Backend.credit(finn, 600);
        Socket evaPhone = PhotosJobs.online(eva);
        MainActivity main = startLoggedIn("finn@example.com", "secret6");
        ServiceController<ZcallSocketService> socketService = startSocketService();
        RecyclerView hot = (RecyclerView) ((ViewPager) main.findViewById(R.id.main_viewpager)).getChildAt(0)
                .findViewById(R.id.recyclerView_content);
        PhotosJobs.waitUntil(() -> hot.getChildCount() == 2 && socketService.get().mSocket.connected());
        View evaCard = hot.getChildAt(0);
        float x = evaCard.getLeft() + evaCard.getWidth() / 2f;
        float y = evaCard.getTop() + evaCard.getHeight() / 2f;
        hot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        hot.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ProfileInfoNewActivity profile = next(main, ProfileInfoNewActivity.class);
        PhotosJobs.waitUntil(() -> profile.profile_viewpager.getAdapter().getCount() == 3
                && "Eva".equals(profile.profile_name.getText().toString()));
        SketchImageView blurred = (SketchImageView) profile.profile_viewpager.getChildAt(1).findViewById(R.id.pop_item_background);
        assertEquals(100, blurred.getOptions().getImageProcessor().getRadius());
        PhotosJobs.waitUntil(() -> blurred.getDrawable() != null);

        profile.profile_more.performClick();
        profile.profile_like_blacklist.performClick();
        PhotosJobs.waitUntil(() -> ((List<?>) PhotosJobs.account(finn).get("blackList")).size() == 1);

        assertCallStarts(profile, profile.profile_status_bg, eva);
        socketService.destroy();
        evaPhone.close();
    }

    @Test
    public void olderProfileScreenShowsPhotosBlocksAndCalls() throws Exception {
        int lena = Backend.addUser("lena@example.com", "secret12", "Lena", "2", "24");
        PhotosJobs.addPhoto(lena, 40, 60);
        int max = Backend.addUser("max@example.com", "secret13", "Max", "1", "33");
        Backend.credit(max, 600);
        Socket lenaPhone = PhotosJobs.online(lena);
        MainActivity main = startLoggedIn("max@example.com", "secret13");
        ServiceController<ZcallSocketService> socketService = startSocketService();
        HomeUser user = new HomeUser();
        user.id = lena;
        ProfileInfoActivity profile = Robolectric.buildActivity(ProfileInfoActivity.class,
                new Intent(main, ProfileInfoActivity.class).putExtra("user", user)).setup().get();
        PhotosJobs.waitUntil(() -> profile.profile_viewpager.getAdapter().getCount() == 2
                && "Lena".equals(profile.profile_name.getText().toString()) && socketService.get().mSocket.connected());
        SketchImageView blurred = (SketchImageView) profile.profile_viewpager.getChildAt(1).findViewById(R.id.imgs_background);
        assertEquals(100, blurred.getOptions().getImageProcessor().getRadius());
        profile.profile_more.performClick();
        profile.profile_like_blacklist.performClick();
        PhotosJobs.waitUntil(() -> ((List<?>) PhotosJobs.account(max).get("blackList")).size() == 1);
        assertCallStarts(profile, profile.profile_status_bg, lena);
        socketService.destroy();
        lenaPhone.close();
    }

    @Test
    public void ownProfileEditsItsWordsAndOpensWhoLikesMe() throws Exception {
        int id = Backend.addUser("hana@example.com", "secret8", "Hana", "2", "26");
        MainActivity main = startLoggedIn("hana@example.com", "secret8");
        leftMenu().pushAddMoreInfo();
        ProfileInfoNewActivity profile = next(main, ProfileInfoNewActivity.class);
        PhotosJobs.waitUntil(() -> profile.profile_explain.getVisibility() == View.VISIBLE);
        profile.profile_edit_text.performClick();
        runForResult(profile, EditInfoWordsActivity.class, words -> {
            ((EditText) words.findViewById(R.id.et_name)).setText("Hanna");
            ((EditText) words.findViewById(R.id.et_intro)).setText("Tea");
            words.findViewById(R.id.btn_confirm).performClick();
        });
        assertEquals("Hanna", profile.profile_name.getText().toString());
        assertEquals("Tea", profile.profile_sign.getText().toString());
        assertEquals(Arrays.asList("Hanna", "Tea"), Arrays.asList(PhotosJobs.account(id).get("nickName"),
                PhotosJobs.account(id).get("presentation")));

        profile.profile_explain.performClick();
        MyEvaluateActivity likes = next(profile, MyEvaluateActivity.class);
        assertTrue(likes.findViewById(R.id.evaluate_rootview).isShown());
    }

    @Test
    public void blackListShowsTheBlockedAndRemovesOne() throws Exception {
        int ivy = Backend.addUser("ivy@example.com", "secret9", "Ivy", "2", "23");
        int jon = Backend.addUser("jon@example.com", "secret10", "Jon", "1", "31");
        int kim = Backend.addUser("kim@example.com", "secret11", "Kim", "1", "29");
        PhotosJobs.block(ivy, jon, kim);
        MainActivity main = startLoggedIn("ivy@example.com", "secret9");
        leftMenu().pushBlackList();
        BlackListActivity blackList = next(main, BlackListActivity.class);
        RecyclerView rows = (RecyclerView) blackList.findViewById(R.id.black_list_recycler);
        PhotosJobs.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Jon", ((TextView) rows.getChildAt(0).findViewById(R.id.blil_name_txt)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.blackllist_list_delete).performClick();
        PhotosJobs.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Kim", ((TextView) rows.getChildAt(0).findViewById(R.id.blil_name_txt)).getText().toString());
        assertEquals(1, ((List<?>) PhotosJobs.account(ivy).get("blackList")).size());
    }
}
