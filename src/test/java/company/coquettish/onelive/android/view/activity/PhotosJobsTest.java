/*
 * Runs the photo and profile screens end to end under Robolectric with native graphics, using
 * Backend and JobsSupport for accounts, media files, sockets and polling waits. A test creates
 * users, logs in through startLoggedIn, seeds the media store, then taps views as a person would
 * and checks both the screen and the account data Backend holds. runForResult builds a
 * started-for-result activity from the caller's recorded intent, lets a Step act on it, waits
 * until it finishes and hands its result back to the caller, so picker and cropper screens can
 * nest inside each other. JobsSupport.start runs before each test and stopAll after it.
 */
package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.reactnativekm.KMRNNavigation;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.backend.Backend;
import company.coquettish.onelive.backend.JobsSupport;

import com.yalantis.ucrop.view.UCropView;

import io.socket.client.Socket;

import me.xiaopan.sketch.SketchImageView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        JobsSupport.start();
    }

    @After
    public void tearDown() {
        JobsSupport.stopAll();
    }

    /** What a person does on a screen. */
    private interface Step<T> {
        /**
         * Declared to throw so a step can wait on JobsSupport or nest another runForResult.
         */
        void on(T activity) throws Exception;
    }

    /** Opens the activity started for result, does the step there until it finishes, and hands its result back. */
    private static <T extends Activity> T runForResult(Activity caller, Class<T> type, Step<T> step) throws Exception {
        // Takes the caller's latest startActivityForResult request; Robolectric removes it from
        // the queue, so each request is served once.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // Reusing the request's intent gives the started screen the extras the caller sent.
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        step.on(started);
        // The result code and intent are only final once the screen has called finish, so the
        // handoff waits for that.
        JobsSupport.waitUntil(started::isFinishing);
        // Passing the original request intent lets Robolectric match the request code, so the
        // caller's onActivityResult sees it as the answer to its own request.
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /** The app started from the launcher, logged in, with camera and storage allowed. */
    private static MainActivity startLoggedIn(String email, String password) throws Exception {
        // MainActivity is built before the login, then camera, storage and microphone permissions
        // are granted, so later screens that check them find them granted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobsSupport.logIn(email, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return main;
    }

    /** The left menu's React Native page calls these. */
    private static KMRNNavigation leftMenu() {
        // Needs the React instance to have a current context already; the module's push methods
        // start the screens the left menu would open.
        return KMReactNativePackageManager.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(KMRNNavigation.class);
    }

    /** In ChoosePhotoActivity after its camera cell: ticks the first photos and taps done, or taps the one photo and confirms. */
    private static void pick(ChoosePhotoActivity chooser, int photos) throws Exception {
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.choose_photo_list);
        // Child 0 is the camera cell, so the list must have more than photos children before
        // photos 1 to photos can be tapped.
        JobsSupport.waitUntil(() -> list.getChildCount() > photos);
        // One photo is chosen by its thumbnail and confirmed in a dialog; several are ticked by
        // their checkboxes and sent with done.
        if (photos == 1) {
            list.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
            confirmDialog();
            return;
        }
        // Starts at 1 to skip the camera cell.
        for (int i = 1; i <= photos; i++) {
            list.getChildAt(i).findViewById(R.id.cb_check).performClick();
        }
        chooser.findViewById(R.id.choose_photo_done).performClick();
    }

    /** Taps call on a profile, accepts the price, and sees the call screen open for that user's order. */
    private static void assertCallStarts(Activity profile, View call, int sellerId) throws Exception {
        call.performClick();
        // The price dialog must be accepted before the profile starts the call screen.
        confirmDialog();
        // peek leaves the intent queued so getNextStartedActivity below can take it.
        JobsSupport.waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent room = shadowOf(profile).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        // The seller's id travels as a string in the touserid extra, so an int extra would fail
        // this check.
        assertEquals(String.valueOf(sellerId), room.getStringExtra("touserid"));
    }

    private static List<?> album(int userId) {
        // Reads the account's photo list straight from Backend's data, not from the screen.
        return (List<?>) JobsSupport.account(userId).get("photos");
    }

    private static void confirmDialog() {
        // Takes the newest dialog shown, so it must be called right after the tap that opened the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
    }

    private static void cropWhenLoaded(MyUCropActivity crop) throws Exception {
        // The crop view has no drawable until its image has loaded, so done is only tapped after
        // that.
        JobsSupport.waitUntil(() -> ((UCropView) crop.findViewById(R.id.ucrop_view)).getCropImageView().getDrawable() != null);
        crop.findViewById(R.id.crop_done).performClick();
    }

    @Test
    public void completionTakesACroppedPhotoNameAndAgeByTheRules() throws Exception {
        // A signed-up account is used here, and pushUpdateUserAvatar leads it to
        // CompletionActivity.
        int id = JobsSupport.signUp("cara@example.com", "secret3");
        MainActivity main = startLoggedIn("cara@example.com", "secret3");
        // One 60 by 40 image is seeded for the picker to show after its camera cell.
        JobsSupport.mediaStore(JobsSupport.png("face.png", 60, 40));
        leftMenu().pushUpdateUserAvatar();
        CompletionActivity completion = JobsSupport.follow(main, CompletionActivity.class);
        // Running pending main-looper work lets the screen settle before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(completion.btnConfirm.isClickable());

        // Symbols are filtered as the name is typed, so "Ca#ra!" becomes "Cara".
        completion.etName.setText("Ca#ra!");
        assertEquals("Cara", completion.etName.getText().toString());
        // A sixteen-character name shows the name tip and keeps the button unclickable.
        completion.etName.setText("Caracaracaracara");
        assertEquals(View.VISIBLE, completion.tvNameTips.getVisibility());
        assertFalse(completion.btnConfirm.isClickable());
        completion.etName.setText("Cara");

        // One cell's width is taken as a seventh of the age list's width; scrolling back one cell
        // shows the age tip, scrolling forward one cell hides it again, and the account later
        // saves age 18.
        RecyclerView ages = (RecyclerView) completion.customRec.findViewById(R.id.recyclerView);
        int cell = ages.getMeasuredWidth() / 7;
        ages.smoothScrollBy(-cell, 0);
        // Two seconds of looper time let the smooth scroll run to its end before the tip is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, completion.ageTips.getVisibility());
        ages.smoothScrollBy(cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, completion.ageTips.getVisibility());
        // Name and age are now valid but no photo is chosen, so the button stays unclickable.
        assertFalse(completion.btnConfirm.isClickable());

        JobsSupport.freshTaps();
        completion.civCover.performClick();
        // The cover tap starts the picker, the picked thumbnail starts the cropper, and each
        // result goes back to the screen that asked for it.
        runForResult(completion, ChoosePhotoActivity.class, chooser -> {
            RecyclerView photos = (RecyclerView) chooser.findViewById(R.id.choose_photo_list);
            // Two children: the camera cell and the one seeded image.
            JobsSupport.waitUntil(() -> photos.getChildCount() == 2);
            photos.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
            runForResult(chooser, MyUCropActivity.class, PhotosJobsTest::cropWhenLoaded);
        });
        // The cropped photo is the last missing input, so the button turns clickable.
        assertTrue(completion.btnConfirm.isClickable());
        completion.viewFemale.performClick();
        completion.btnConfirm.performClick();
        // Confirm opens a dialog that must be accepted before the profile is saved.
        confirmDialog();
        JobsSupport.waitUntil(completion::isFinishing);
        // isPerfect "2" is stored both in preferences and on the account, along with the name, the
        // female choice as sex "2", and age "18".
        assertEquals("2", PreferencesUtils.getString(completion, "isPerfect"));
        Map<String, Object> account = JobsSupport.account(id);
        assertEquals(Arrays.asList("2", "Cara", "2", "18"), Arrays.asList(account.get("isPerfect"),
                account.get("nickName"), account.get("sex"), account.get("userAge")));
        byte[] avatar = JobsSupport.file(account.get("portraitVo"));
        Bitmap square = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // The 60 by 40 image comes back as a square of the shorter side, 40 by 40.
        assertEquals(Arrays.asList(40, 40), Arrays.asList(square.getWidth(), square.getHeight()));
    }

    @Test
    public void moreDataLoadsUploadsAlbumPhotosDeletesOneAndSaves() throws Exception {
        int id = Backend.addUser("dan@example.com", "secret4", "Dan", "1", "22");
        startLoggedIn("dan@example.com", "secret4");
        JobsSupport.mediaStore(JobsSupport.png("a.png", 40, 30), JobsSupport.png("b.png", 30, 40));
        CompletionMoreActivity more = Robolectric.buildActivity(CompletionMoreActivity.class).setup().get();
        // Waits until the saved name has loaded and the photo grid holds a single cell, the add
        // cell.
        JobsSupport.waitUntil(() -> "Dan".equals(more.etName.getText().toString()) && more.rclvAddPic.getChildCount() == 1);
        JobsSupport.freshTaps();
        more.rclvAddPic.getChildAt(0).findViewById(R.id.view_add).performClick();
        // Two photos are ticked and sent.
        runForResult(more, ChoosePhotoActivity.class, chooser -> pick(chooser, 2));
        // After upload the album holds two photos and the grid has three cells, the two photos and
        // the add cell.
        JobsSupport.waitUntil(() -> album(id).size() == 2 && more.rclvAddPic.getChildCount() == 3);
        // Deleting the first cell must remove the album's first photo, leaving the second at index
        // 0 with its file still stored.
        Object kept = album(id).get(1);
        more.rclvAddPic.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        JobsSupport.waitUntil(() -> album(id).size() == 1 && more.rclvAddPic.getChildCount() == 2);
        assertEquals(kept, album(id).get(0));
        assertTrue(JobsSupport.file(kept) != null);

        more.etName.setText("Danny");
        more.etIntro.setText("Hello");
        // Confirm saves name and intro together; the test waits for the name, then checks the
        // intro.
        more.btnConfirm.performClick();
        JobsSupport.waitUntil(() -> "Danny".equals(JobsSupport.account(id).get("nickName")));
        assertEquals("Hello", JobsSupport.account(id).get("presentation"));
    }

    @Test
    public void editImagesUploadsCoverAndAlbumDeletesOneAndTheProfileFollows() throws Exception {
        int id = Backend.addUser("gil@example.com", "secret7", "Gil", "1", "28");
        MainActivity main = startLoggedIn("gil@example.com", "secret7");
        JobsSupport.mediaStore(JobsSupport.png("c.png", 40, 30), JobsSupport.png("d.png", 30, 40), JobsSupport.png("e.png", 30, 30));
        // pushAddMoreInfo opens the user's own profile, whose upload button shows once it has
        // loaded.
        leftMenu().pushAddMoreInfo();
        ProfileInfoNewActivity profile = JobsSupport.follow(main, ProfileInfoNewActivity.class);
        JobsSupport.waitUntil(() -> profile.profile_upload_photos.getVisibility() == View.VISIBLE);
        profile.profile_upload_photos.performClick();
        // The image editor is built from the profile's request directly, not through runForResult,
        // so its result is never handed back; the profile must update on its own.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        EditInfoImgActivity images = Robolectric.buildActivity(EditInfoImgActivity.class, edit.intent).setup().get();

        JobsSupport.freshTaps();
        // The tvLoading tap starts the cover upload, and the one picked photo becomes the
        // account's cover file.
        images.tvLoading.performClick();
        runForResult(images, ChoosePhotoActivity.class, chooser -> pick(chooser, 1));
        JobsSupport.waitUntil(() -> JobsSupport.file(JobsSupport.account(id).get("coverVo")) != null);
        JobsSupport.freshTaps();
        // Two more photos go into the album through the grid's add cell.
        images.rclvAddPic.getChildAt(0).findViewById(R.id.view_add).performClick();
        runForResult(images, ChoosePhotoActivity.class, chooser -> pick(chooser, 2));
        JobsSupport.waitUntil(() -> album(id).size() == 2 && images.rclvAddPic.getChildCount() == 3);
        // Deleting the second cell leaves one album photo and two grid cells.
        images.rclvAddPic.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        JobsSupport.waitUntil(() -> album(id).size() == 1 && images.rclvAddPic.getChildCount() == 2);
        // The profile that is still open must show two pager pages without being restarted.
        JobsSupport.waitUntil(() -> profile.profile_viewpager.getAdapter().getCount() == 2);

        // the left menu's photo entry shows the cover and the album photo that the profile holds
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the photo pickers started above
        }
        // With the queue on main emptied above, the next intent it holds is the one this push
        // starts.
        leftMenu().pushUpdateUserAvatar();
        EditInfoImgActivity own = JobsSupport.follow(main, EditInfoImgActivity.class);
        // With a cover already set, the editor's delete control is visible, and the grid reaches
        // two cells.
        assertEquals(View.VISIBLE, own.ivDelete.getVisibility());
        JobsSupport.waitUntil(() -> own.rclvAddPic.getChildCount() == 2);
    }

    @Test
    public void coverUploadThatFailsShowsTheAddButtonAgain() throws Exception {
        Backend.addUser("ola@example.com", "secret14", "Ola", "2", "27");
        startLoggedIn("ola@example.com", "secret14");
        JobsSupport.mediaStore(JobsSupport.png("f.png", 40, 30));
        EditInfoImgActivity images = Robolectric.buildActivity(EditInfoImgActivity.class).setup().get();
        // Stopping Backend after the screen has loaded makes the cover upload that follows fail.
        Backend.stop();
        JobsSupport.freshTaps();
        images.tvLoading.performClick();
        runForResult(images, ChoosePhotoActivity.class, chooser -> pick(chooser, 1));
        // The loading indicator hides when the upload ends; tvLoading visible again means the add
        // button came back after the failure.
        JobsSupport.waitUntil(() -> images.ivLoading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, images.tvLoading.getVisibility());
    }

    @Test
    public void scrollingManyPhotosKeepsOneCameraPreviewAndMasksOnlyTheTicked() throws Exception {
        Backend.addUser("pia@example.com", "secret15", "Pia", "2", "29");
        startLoggedIn("pia@example.com", "secret15");
        // Two hundred small images make the list far taller than the screen, so cells get recycled
        // while scrolling.
        String[] paths = new String[200];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = JobsSupport.png("m" + i + ".png", 8, 8);
        }
        JobsSupport.mediaStore(paths);
        CompletionMoreActivity more = Robolectric.buildActivity(CompletionMoreActivity.class).setup().get();
        JobsSupport.waitUntil(() -> more.rclvAddPic.getChildCount() == 1);
        JobsSupport.freshTaps();
        more.rclvAddPic.getChildAt(0).findViewById(R.id.view_add).performClick();
        // Built directly rather than through runForResult because this test never finishes the
        // picker.
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class,
                shadowOf(more).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.choose_photo_list);
        JobsSupport.waitUntil(() -> list.getChildCount() > 1);
        // Only the first photo, at child 1 after the camera cell, is ticked.
        list.getChildAt(1).findViewById(R.id.cb_check).performClick();
        // a finger's scroll down and back up, row by row, a cell's mask showing whether its photo is ticked
        for (int step = -80; step < 80; step++) {
            // Eighty steps of 60 pixels down then eighty back up; after each step every bound
            // cell's mask must be visible exactly when its box is ticked, so a recycled cell
            // keeping a stale mask fails.
            list.scrollBy(0, step < 0 ? 60 : -60);
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckBox tick = (CheckBox) list.getChildAt(i).findViewById(R.id.cb_check);
                // The camera cell has no checkbox and is skipped.
                if (tick != null) {
                    assertEquals(tick.isChecked(), list.getChildAt(i).findViewById(R.id.mask).getVisibility() == View.VISIBLE);
                }
            }
        }
        // After all the scrolling the preview container still holds one child, so rebinding the
        // camera cell must not add previews.
        assertEquals(1, ((ViewGroup) chooser.findViewById(R.id.preview_view)).getChildCount());
    }

    @Test
    public void anotherUsersProfileShowsPhotosBlocksAndCalls() throws Exception {
        int eva = Backend.addUser("eva@example.com", "secret5", "Eva", "2", "25");
        // Two photos of different shapes are put in the seller's album.
        JobsSupport.addPhoto(eva, 40, 60);
        JobsSupport.addPhoto(eva, 60, 40);
        int finn = Backend.addUser("finn@example.com", "secret6", "Finn", "1", "30");
        // The viewer is given credit before the call, whose price is accepted later.
        Backend.credit(finn, 600);
        // The seller is brought online on her own socket, which is closed at the end of the test.
        Socket evaPhone = JobsSupport.online(eva);
        MainActivity main = startLoggedIn("finn@example.com", "secret6");
        // The viewer's socket is started from main so the call can reach the online seller.
        JobsSupport.startSocket(main);
        RecyclerView hot = (RecyclerView) ((ViewPager) main.findViewById(R.id.main_viewpager)).getChildAt(0)
                .findViewById(R.id.recyclerView_content);
        // The hot list shows one row here, and that row is tapped.
        JobsSupport.waitUntil(() -> hot.getChildCount() == 1);
        JobsSupport.tap(hot, hot.getChildAt(0));
        ProfileInfoNewActivity profile = JobsSupport.follow(main, ProfileInfoNewActivity.class);
        // Waits until the profile pager has three pages and the seller's name is shown.
        JobsSupport.waitUntil(() -> profile.profile_viewpager.getAdapter().getCount() == 3
                && "Eva".equals(profile.profile_name.getText().toString()));
        // The second page's background must use blur radius 100 and finish loading a drawable.
        SketchImageView blurred = (SketchImageView) profile.profile_viewpager.getChildAt(1).findViewById(R.id.pop_item_background);
        assertEquals(100, blurred.getOptions().getImageProcessor().getRadius());
        JobsSupport.waitUntil(() -> blurred.getDrawable() != null);

        // The more menu's block entry puts the seller on the viewer's blacklist.
        profile.profile_more.performClick();
        profile.profile_like_blacklist.performClick();
        JobsSupport.waitUntil(() -> ((List<?>) JobsSupport.account(finn).get("blackList")).size() == 1);

        // On this screen the status background acts as the call button.
        assertCallStarts(profile, profile.profile_status_bg, eva);
        evaPhone.close();
    }

    @Test
    public void olderProfileScreenShowsPhotosBlocksAndCalls() throws Exception {
        int lena = Backend.addUser("lena@example.com", "secret12", "Lena", "2", "24");
        JobsSupport.addPhoto(lena, 40, 60);
        int max = Backend.addUser("max@example.com", "secret13", "Max", "1", "33");
        Backend.credit(max, 600);
        Socket lenaPhone = JobsSupport.online(lena);
        MainActivity main = startLoggedIn("max@example.com", "secret13");
        JobsSupport.startSocket(main);
        // The older profile screen takes a HomeUser extra with only id set; the rest of the
        // profile loads from Backend.
        HomeUser user = new HomeUser();
        user.id = lena;
        ProfileInfoActivity profile = Robolectric.buildActivity(ProfileInfoActivity.class,
                new Intent(main, ProfileInfoActivity.class).putExtra("user", user)).setup().get();
        // Waits until the pager has two pages and the seller's name is shown.
        JobsSupport.waitUntil(() -> profile.profile_viewpager.getAdapter().getCount() == 2
                && "Lena".equals(profile.profile_name.getText().toString()));
        SketchImageView blurred = (SketchImageView) profile.profile_viewpager.getChildAt(1).findViewById(R.id.imgs_background);
        assertEquals(100, blurred.getOptions().getImageProcessor().getRadius());
        // Moving to page 1 must move the selected indicator in parent_view from child 0 to child
        // 1.
        profile.profile_viewpager.setCurrentItem(1);
        assertTrue(profile.parent_view.getChildAt(1).isSelected() && !profile.parent_view.getChildAt(0).isSelected());
        profile.profile_more.performClick();
        profile.profile_like_blacklist.performClick();
        JobsSupport.waitUntil(() -> ((List<?>) JobsSupport.account(max).get("blackList")).size() == 1);
        assertCallStarts(profile, profile.profile_status_bg, lena);
        lenaPhone.close();
    }

    @Test
    public void ownProfileEditsItsWordsAndOpensWhoLikesMe() throws Exception {
        int id = Backend.addUser("hana@example.com", "secret8", "Hana", "2", "26");
        MainActivity main = startLoggedIn("hana@example.com", "secret8");
        leftMenu().pushAddMoreInfo();
        ProfileInfoNewActivity profile = JobsSupport.follow(main, ProfileInfoNewActivity.class);
        // Waits until the own-profile screen has loaded and shows its likes entry.
        JobsSupport.waitUntil(() -> profile.profile_explain.getVisibility() == View.VISIBLE);
        profile.profile_edit_text.performClick();
        // Name and intro are edited in EditInfoWordsActivity, and its result must update both the
        // profile's text views and the account.
        runForResult(profile, EditInfoWordsActivity.class, words -> {
            ((EditText) words.findViewById(R.id.et_name)).setText("Hanna");
            ((EditText) words.findViewById(R.id.et_intro)).setText("Tea");
            words.findViewById(R.id.btn_confirm).performClick();
        });
        assertEquals("Hanna", profile.profile_name.getText().toString());
        assertEquals("Tea", profile.profile_sign.getText().toString());
        assertEquals(Arrays.asList("Hanna", "Tea"), Arrays.asList(JobsSupport.account(id).get("nickName"),
                JobsSupport.account(id).get("presentation")));

        // The likes entry opens MyEvaluateActivity, whose root view must be on screen.
        profile.profile_explain.performClick();
        MyEvaluateActivity likes = JobsSupport.follow(profile, MyEvaluateActivity.class);
        assertTrue(likes.findViewById(R.id.evaluate_rootview).isShown());
    }

    @Test
    public void blackListShowsTheBlockedAndRemovesOne() throws Exception {
        int ivy = Backend.addUser("ivy@example.com", "secret9", "Ivy", "2", "23");
        int jon = Backend.addUser("jon@example.com", "secret10", "Jon", "1", "31");
        int kim = Backend.addUser("kim@example.com", "secret11", "Kim", "1", "29");
        // The first user blocks the other two, and the list shows them in that order.
        JobsSupport.block(ivy, jon, kim);
        MainActivity main = startLoggedIn("ivy@example.com", "secret9");
        leftMenu().pushBlackList();
        BlackListActivity blackList = JobsSupport.follow(main, BlackListActivity.class);
        RecyclerView rows = (RecyclerView) blackList.findViewById(R.id.black_list_recycler);
        JobsSupport.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Jon", ((TextView) rows.getChildAt(0).findViewById(R.id.blil_name_txt)).getText().toString());
        // Deleting the first row removes it from the screen and from the account, leaving the
        // other blocked user.
        rows.getChildAt(0).findViewById(R.id.blackllist_list_delete).performClick();
        JobsSupport.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Kim", ((TextView) rows.getChildAt(0).findViewById(R.id.blil_name_txt)).getText().toString());
        assertEquals(1, ((List<?>) JobsSupport.account(ivy).get("blackList")).size());
    }
}
