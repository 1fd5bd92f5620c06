/*
 * Coordinates the account and birthday-sync features. It exchanges an authorization code for a
 * profile, keeps the profile store in step with the server, backs up and restores the local
 * birthday database, shares and imports birthday lists, turns yearly calendar events into friends,
 * and fetches greeting categories. Most public methods return RxJava Singles or Completables whose
 * network calls subscribe on the io scheduler, while the local-only reads and saves set no
 * scheduler of their own. Local months are zero-based and server months are one-based, so each
 * conversion to or from a server DTO adds or subtracts one. Images travel as PNG files in the
 * cache directory, named after a UUID or a friend id and deleted when the upload succeeds or
 * fails.
 */
package com.galvezo.happybday.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galvezo.happybday.R;
import com.galvezo.happybday.api.AccountApi;
import com.galvezo.happybday.api.GreetingApi;
import com.galvezo.happybday.brokers.ContactsBroker;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.CalendarFriendsData;
import com.galvezo.happybday.data.models.CalendarYearlyRecurringEvent;
import com.galvezo.happybday.data.models.EditProfile;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.ImportListData;
import com.galvezo.happybday.data.models.Note;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.data.models.celebration.CelebrationChild;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;
import com.galvezo.happybday.data.models.dto.AuthorizationRequest;
import com.galvezo.happybday.data.models.dto.BirthdayDto;
import com.galvezo.happybday.data.models.dto.CelebrationCategoryDto;
import com.galvezo.happybday.data.models.dto.CelebrationItemDto;
import com.galvezo.happybday.data.models.dto.CelebrationsRequestDto;
import com.galvezo.happybday.data.models.dto.CelebrationsResponseDto;
import com.galvezo.happybday.data.models.dto.EditProfileDto;
import com.galvezo.happybday.data.models.dto.ImageUploadResponse;
import com.galvezo.happybday.data.models.dto.ImportResponseDto;
import com.galvezo.happybday.data.models.dto.LatestBackupTimestampResponseDto;
import com.galvezo.happybday.data.models.dto.NoteDto;
import com.galvezo.happybday.data.models.dto.ProfileDto;
import com.galvezo.happybday.data.models.dto.ShareBirthdayDto;
import com.galvezo.happybday.data.models.dto.ShareListResponseDto;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.DateFormats;
import com.galvezo.happybday.utilities.DateUtility;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;

/**
 * Holds no mutable state of its own beyond the keyword set built in the constructor; the profile
 * and auth cookie live in the injected stores, and each database access opens and closes its own
 * BirthdayRepository.
 */
public class SyncRepository {

    /**
     * Used for the cache directory that holds upload files, for the localized birthday string, and
     * to construct every BirthdayRepository and the analytics tracker.
     */
    private final Context context;
    private final AccountApi api;
    private final ProfileStore profileStore;
    private final AuthCookieStore authCookieStore;
    private final AvatarLoader avatarLoader;
    private final GreetingApi celebrationApi;
    /**
     * Supplies the yearly recurring events that importCalendarEvents turns into friends.
     */
    private final CalendarEventReader calendarSource;
    /**
     * Title fragments that mark a calendar event as a birthday; matching and stripping in
     * importCalendarEvents are case-sensitive substring operations on these entries.
     */
    private final Set<String> birthdayKeywords;
    private final AnalyticsTracker analytics;

    /**
     * Package-private, so instances are created from within the providers package with all
     * collaborators supplied up front.
     */
    SyncRepository(Context context, AccountApi api, GreetingApi celebrationApi, ProfileStore profileStore,
                   AuthCookieStore authCookieStore, AvatarLoader avatarLoader, CalendarEventReader calendarSource) {
        this.context = context;
        this.api = api;
        this.celebrationApi = celebrationApi;
        this.profileStore = profileStore;
        this.authCookieStore = authCookieStore;
        this.avatarLoader = avatarLoader;
        this.calendarSource = calendarSource;
        // The set must exist before initBirthdayKeywords runs, because that method adds to it
        // directly.
        birthdayKeywords = new HashSet<>();
        initBirthdayKeywords();
        analytics = new AnalyticsTracker(context);
    }

    /**
     * Fills birthdayKeywords with fixed English and Hebrew forms plus the app's localized birthday
     * string, so imports recognise titles in the device language too.
     */
    private void initBirthdayKeywords() {
        birthdayKeywords.add("birthday");
        birthdayKeywords.add("bday");
        birthdayKeywords.add("יומולדת");
        birthdayKeywords.add("יום הולדת");
        birthdayKeywords.add("b'day");
        birthdayKeywords.add(context.getString(R.string.birthday));
    }

    /**
     * Emits true when the server reports that profile details are still needed, in which case
     * nothing is saved locally; otherwise the mapped profile is stored and false is emitted.
     * Authorization errors reach the subscriber unchanged.
     */
    public Single<Boolean> login(String authorizationCode) {
        return api.authorize(AuthorizationRequest.create(authorizationCode))
                .subscribeOn(Schedulers.io())
                .map(new Function<ProfileDto, Boolean>() {
                    @Override
                    public Boolean apply(ProfileDto profileDto) throws Exception {
                        // Tracked on every successful authorization, before the profile-details
                        // check, so it counts completed logins whether or not details are still
                        // missing.
                        analytics.trackEvent("Login", "Completed");
                        boolean needsProfileDetails = true;
                        // Only a complete profile is written to the store, so observers of
                        // observeProfile see no partial profile while registration is unfinished.
                        if (!profileDto.needsProfileDetails()) {
                            Profile newProfile = mapProfile(profileDto);
                            profileStore.saveProfile(newProfile);
                            needsProfileDetails = false;
                        }
                        return needsProfileDetails;
                    }
                });
    }

    /**
     * Passes the store's stream through unchanged; an empty OptionalValue means no profile is
     * saved, as after logout.
     */
    public io.reactivex.Observable<OptionalValue<Profile>> observeProfile() {
        return profileStore.observeProfile();
    }

    /**
     * Sends the edited profile to the server and writes it to the local store only after the
     * server responds successfully, so a failed request leaves the stored profile unchanged.
     */
    public Completable updateProfile(final EditProfile profile) {
        // Converts the zero-based local month to the server's one-based month, e.g. a March
        // birthday held as month 2 is sent as 3; the day and year pass through unchanged.
        final EditProfileDto editProfileDto = EditProfileDto.create(profile.firstName(), profile.lastName(),
                profile.emailAddress(), profile.remotePictureToken(), profile.fbUserID(), profile.day(), profile.month() + 1, profile.year(), profile.birthDayPrivacy());
        return api.updateProfile(editProfileDto)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // Runs after the server call succeeds; ignoreElement then drops the
                        // response body so callers only see completion or error.
                        profileStore.saveProfile(profile.toProfile());
                    }
                })
                .ignoreElement();
    }

    /**
     * Reverses the month shift used when sending, so a server bdMonth of 12 becomes local month
     * 11; every other field is copied as is.
     */
    private Profile mapProfile(ProfileDto profileDto) {
        return Profile.create(profileDto.uid(), profileDto.firstName(), profileDto.lastName(), profileDto.emailAddress(), profileDto.remotePictureToken(),
                profileDto.fbUserID(), profileDto.bdDay(), profileDto.bdMonth() - 1, profileDto.bdYear(), profileDto.bdPrivacy());
    }

    /**
     * Writes the bitmap to a cache file named by a fresh UUID, uploads it as a single multipart
     * part, and emits the remote file reference from the first entry of the response.
     */
    public Single<String> uploadPhoto(Bitmap bitmap) {
        // A random name keeps concurrent uploads from overwriting each other's cache file, and the
        // same name is reused below to find and delete the file.
        final String fileName = UUID.randomUUID().toString();
        MultipartBody.Part filePart = writeBitmapPart(bitmap, fileName);

        return api.uploadImages(Collections.singletonList(filePart))
                .subscribeOn(Schedulers.io())
                .doOnEvent(new BiConsumer<List<ImageUploadResponse>, Throwable>() {
                    @Override
                    public void accept(List<ImageUploadResponse> imageReferences, Throwable throwable) throws Exception {
                        File file = new File(context.getCacheDir(), fileName + ".png");
                        file.delete();
                    }
                })
                .map(new Function<List<ImageUploadResponse>, String>() {
                    @Override
                    public String apply(List<ImageUploadResponse> imageReferences) throws Exception {
                        // Only one part was sent, so only the first response entry is read; an
                        // empty response list would raise an IndexOutOfBoundsException and surface
                        // as an error.
                        return imageReferences.get(0).remoteFile();
                    }
                });
    }

    /**
     * Compresses the bitmap to PNG in memory, writes the bytes to cacheDir/<fileName>.png, and
     * wraps that file as a multipart part. Write failures are printed and not rethrown, so a part
     * is returned in every case; callers own deletion of the file.
     */
    private MultipartBody.Part writeBitmapPart(Bitmap bitmap, String fileName) {
        File file = new File(context.getCacheDir(), fileName + ".png");
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality argument has no effect for PNG, which Android compresses losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0,baos);
            byte[] bitmapData = baos.toByteArray();
            outputStream = new FileOutputStream(file);
            outputStream.write(bitmapData);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException ignored) {}
        }
        return createFilePart(fileName, file);
    }

    /**
     * Uses fileName as the form field name and the file's own name, with the .png suffix, as the
     * filename; uploadFriendImages later matches the response's fieldName values against friend
     * ids, which is why friend images pass their id as fileName.
     */
    private MultipartBody.Part createFilePart(String fileName, File file) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        return MultipartBody.Part.createFormData(fileName, file.getName(), fileBody);
    }

    /**
     * Clears the saved profile and the avatar loader's cookie at once, then calls the server's
     * logout in the background. The method returns before that call finishes, and callers get no
     * result.
     */
    public void logout() {
        profileStore.saveProfile(null);
        avatarLoader.setCookie(null);

        api.logout()
                .subscribeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The stored auth cookie is emptied only after the server call completes;
                        // if the call errors, the error consumer below does nothing and the stored
                        // cookie stays as it was, although the local profile is already cleared.
                        authCookieStore.saveAuthCookie("");
                    }
                })
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    /**
     * Replaces the stored profile with the server's copy through mapProfile, which also converts
     * the month; observers of observeProfile receive the new value once it is saved.
     */
    public Completable fetchProfile() {
        return api.getProfile()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<ProfileDto>() {
                    @Override
                    public void accept(ProfileDto profileDto) throws Exception {
                        Profile newProfile = mapProfile(profileDto);
                        profileStore.saveProfile(newProfile);
                    }
                })
                .ignoreElement();
    }

    /**
     * Emits an empty OptionalValue when the server reports no backup, and otherwise a Date built
     * from the Long, which new Date reads as milliseconds since the epoch.
     */
    public Single<OptionalValue<Date>> fetchLastBackupTime() {
        return api.getLatestBackupTimestamp()
                .subscribeOn(Schedulers.io())
                .map(new Function<LatestBackupTimestampResponseDto, OptionalValue<Date>>() {
                    @Override
                    public OptionalValue<Date> apply(LatestBackupTimestampResponseDto latestBackupTimestampResponseDto) throws Exception {
                        Long lastBackup = latestBackupTimestampResponseDto.lastBackup();
                        if (lastBackup == null) {
                            return new OptionalValue<Date>(null);
                        } else {
                            Date timestamp = new Date(lastBackup);
                            return new OptionalValue<>(timestamp);
                        }
                    }
                });
    }

    /**
     * Backs up the whole local database. The pipeline reads all friends, uploads their app or
     * contact photos so each friend has a remote image key, builds one BirthdayDto per friend with
     * its notes, then uploads the list. It emits the number of DTOs sent, which equals the number
     * of local friends read.
     */
    public Single<Integer> backupFriends() {
        // subscribeOn placed further down still moves this database read off the caller's thread,
        // because subscribeOn affects the subscription to the source wherever it sits in the
        // chain.
        return Single.fromCallable(new Callable<List<Friend>>() {
            @Override
            public List<Friend> call() throws Exception {
                BirthdayRepository repository = new BirthdayRepository(context);
                repository.open();
                List<Friend> friends = repository.getAllFriends();
                repository.close();
                return friends;
            }
        })
                .flatMap(new Function<List<Friend>, SingleSource<List<Friend>>>() {
                    @Override
                    public SingleSource<List<Friend>> apply(List<Friend> friends) throws Exception {
                        // Mutates the same Friend objects by setting remote image keys, so the
                        // mapping step below sends the new keys.
                        return uploadFriendImages(friends);
                    }
                })
                .map(new Function<List<Friend>, List<BirthdayDto>>() {
                    @Override
                    public List<BirthdayDto> apply(List<Friend> friends) throws Exception {
                        List<BirthdayDto> birthdays = new ArrayList<>();
                        BirthdayRepository repository = new BirthdayRepository(context);
                        repository.open();

                        for (Friend friend : friends) {
                            // Only the first occasion is backed up along with its notes, so each
                            // friend must have at least one occasion or get(0) throws and the
                            // backup fails.
                            Occasion primaryOccasion = friend.getOccasions().get(0);
                            List<Note> notes = repository.getNotes(primaryOccasion.getId());
                            List<NoteDto> notesDtos = NoteDto.createListFromNotes(notes);
                            boolean showAge = primaryOccasion.isShowYear();
                            // The month is shifted to one-based for the server, e.g. local 0 for
                            // January becomes 1.
                            BirthdayDto dto = BirthdayDto.create(friend.getFirstName(), friend.getLastName(), friend.getRemoteImageKey(), friend.getFacebookId(), friend.getTwitterName(), friend.getRemoteUserId(), notesDtos,
                                    showAge, primaryOccasion.getDay(), primaryOccasion.getMonth() + 1, primaryOccasion.getYear());
                            birthdays.add(dto);
                        }
                        repository.close();
                        return birthdays;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<BirthdayDto>, Single<Integer>>() {
                    @Override
                    public Single<Integer> apply(final List<BirthdayDto> birthdays) throws Exception {
                        // The count is produced only once the upload completes; an upload error
                        // skips the analytics event and reaches the subscriber.
                        return api.uploadContacts(birthdays)
                                .subscribeOn(Schedulers.io())
                                .toSingle(new Callable<Integer>() {
                                    @Override
                                    public Integer call() throws Exception {
                                        analytics.trackEvent("Backup", "Completed");
                                        return birthdays.size();
                                    }
                                });
                    }
                });
    }

    /**
     * Uploads images for friends whose source is APP or CONTACTS and emits the same list with
     * remote image keys filled in from the response. Other friends, and friends whose image cannot
     * be loaded, keep their existing key.
     */
    private Single<List<Friend>> uploadFriendImages(final List<Friend> friends) {
        return Single.fromCallable(new Callable<List<List<Friend>>>() {
            @Override
            public List<List<Friend>> call() throws Exception {
                List<Friend> friendsToUpload = new ArrayList<>();
                for (Friend friend : friends) {
                    // Only images stored on the device need uploading; images from the server,
                    // social networks or none are left as they are.
                    if (friend.getImageSource() == ImageSource.APP || friend.getImageSource() == ImageSource.CONTACTS) {
                        friendsToUpload.add(friend);
                    }
                }

                // An empty selection skips partitioning, so no upload request is built later.
                if (friendsToUpload.isEmpty()) {
                    return Collections.emptyList();
                } else {
                    // The selection is split with a size argument of one tenth of its length,
                    // floored to 1: 25 friends give 2 and 7 friends give 0, which becomes 1,
                    // because a size of 0 would not be a usable partition size.
                    int partitionSize = friendsToUpload.size() / 10;
                    return DateFormats.partition(friendsToUpload, partitionSize == 0 ? 1 : partitionSize);
                }
            }
        })
                .flatMap(new Function<List<List<Friend>>, SingleSource<Map<String, String>>>() {
                    @Override
                    public SingleSource<Map<String, String>> apply(final List<List<Friend>> friendsPartitioned) throws Exception {
                        List<Single<List<ImageUploadResponse>>> uploadObservables = new ArrayList<>();
                        for (List<Friend> partition : friendsPartitioned) {
                            List<MultipartBody.Part> fileParts = new ArrayList<>();
                            for (Friend friend : partition) {
                                Bitmap bitmap = loadFriendImage(friend);
                                if (bitmap != null) {
                                    // Each part's field name is the friend id, e.g. "42", and the
                                    // file is cacheDir/42.png; the cleanup below rebuilds that
                                    // path from the id.
                                    fileParts.add(writeBitmapPart(bitmap, String.valueOf(friend.getId())));
                                }
                            }

                            // A partition where no image could be loaded sends no request at all.
                            if (!fileParts.isEmpty()) {
                                uploadObservables.add(api.uploadImages(fileParts));
                            }
                        }

                        // Nothing to upload still yields an empty map, so the friends pass through
                        // with their keys unchanged.
                        if (uploadObservables.isEmpty()) {
                            return Single.just(Collections.<String, String>emptyMap());
                        } else {

                            // zip waits for all partition uploads and fails as a whole if any one
                            // fails, so a single failed request means no keys are assigned.
                            return Single.zip(uploadObservables, new Function<Object[], Map<String, String>>() {
                                @Override
                                public Map<String, String> apply(Object[] results) throws Exception {
                                    Map<String, String> uploadedImagesMap = new HashMap<>();
                                    for (Object object : results) {
                                        List<ImageUploadResponse> uploadedImages = (List<ImageUploadResponse>) object;
                                        for (ImageUploadResponse upload : uploadedImages) {
                                            // Flattens all partitions into fieldName to
                                            // remoteFile; because fieldName is the friend id
                                            // string, the next step can look keys up by id.
                                            uploadedImagesMap.put(upload.fieldName(), upload.remoteFile());
                                        }
                                    }
                                    return uploadedImagesMap;
                                }
                            })
                                    .doOnEvent(new BiConsumer<Map<String, String>, Throwable>() {
                                        @Override
                                        public void accept(Map<String, String> uploadedImagesMap, Throwable throwable) throws Exception {
                                            for (List<Friend> partition : friendsPartitioned) {
                                                for (Friend friend : partition) {
                                                    File file = new File(context.getCacheDir(), friend.getId() + ".png");
                                                    file.delete();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                })
                .flatMap(new Function<Map<String, String>, SingleSource<List<Friend>>>() {
                    @Override
                    public SingleSource<List<Friend>> apply(Map<String, String> uploadedImagesMap) throws Exception {
                        // Friends absent from the map, such as those not selected or whose image
                        // was null, keep their current remote image key.
                        for (Friend friend : friends) {
                            String key = String.valueOf(friend.getId());
                            if (uploadedImagesMap.containsKey(key)) {
                                friend.setRemoteImageKey(uploadedImagesMap.get(key));
                            }
                        }
                        return Single.just(friends);
                    }
                });
    }

    /**
     * Replaces the entire local database with the server backup and emits the number of birthdays
     * received; if fetching fails, local data stays as it was.
     */
    public Single<Integer> restoreFriends() {
        return api.getContacts()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<BirthdayDto>, SingleSource<Integer>>() {
                    @Override
                    public SingleSource<Integer> apply(List<BirthdayDto> birthdays) throws Exception {
                        List<Friend> friends = friendsFromDtos(birthdays);

                        BirthdayRepository repository = new BirthdayRepository(context);
                        repository.open();
                        // Everything local is deleted before insertion, so the result is exactly
                        // the server copy; a failure between delete and insert leaves the database
                        // empty.
                        repository.deleteAll();
                        repository.insertFriends(friends);
                        repository.close();

                        analytics.trackEvent("Restore", "Completed");
                        return Single.just(birthdays.size());
                    }
                });
    }

    /**
     * Builds one Friend per DTO with a single BIRTHDAY occasion, both reminders on, notes attached
     * to that occasion, and an image source derived from which remote identifiers are present.
     */
    private List<Friend> friendsFromDtos(List<BirthdayDto> birthdays) {
        List<Friend> friends = new ArrayList<>();
        for (BirthdayDto birthday : birthdays) {
            ImageSource imageSource;
            Friend friend = new Friend();
            friend.setFirstName(birthday.firstName());
            friend.setLastName(birthday.lastName());
            friend.setRemoteImageKey(birthday.remoteImageKey());
            friend.setFacebookId(birthday.fbUserID());
            friend.setTwitterName(birthday.twitterHandle());
            Occasion occasion = new Occasion();
            occasion.setDay(birthday.bdDay());
            // Converts the server's one-based month to zero-based, e.g. 3 for March becomes 2.
            int month = birthday.bdMonth() - 1;
            occasion.setMonth(month);
            occasion.setYear(birthday.bdYear());
            occasion.setShowYear(birthday.showAge());
            occasion.setType(Occasion.OccasionType.BIRTHDAY);
            // Joda months are one-based, hence month + 1; a birthday of 2/3/1990 becomes a
            // DateTime in March 1990 and the next occurrence is derived from it in milliseconds.
            occasion.setNextOccurance(DateUtility.getNextOccurrence(new DateTime().withYear(birthday.bdYear()).withMonthOfYear(month + 1).withDayOfMonth(birthday.bdDay()).toDate()).getTime());
            occasion.setMainReminderOn(true);
            occasion.setSecondaryReminderOn(true);
            friend.addOccasion(occasion);

            // Priority is server image key, then Facebook id, then Twitter name, else EMPTY; a
            // friend with both a key and a Facebook id gets SERVER.
            if (!TextUtils.isEmpty(friend.getRemoteImageKey())) {
                imageSource = ImageSource.SERVER;
            } else {
                if (!TextUtils.isEmpty(friend.getFacebookId())) {
                    imageSource = ImageSource.FACEBOOK;
                } else {
                    if (!TextUtils.isEmpty(friend.getTwitterName())) {
                        imageSource = ImageSource.TWITTER;
                    } else {
                        imageSource = ImageSource.EMPTY;
                    }
                }
            }

            // Notes are optional in the backup, and each timestamp is set only when present, read
            // as epoch milliseconds.
            if (birthday.notes() != null) {
                for (NoteDto noteDto : birthday.notes()) {
                    Note note = new Note();
                    note.setNote(noteDto.text());
                    if (noteDto.updatedAt() != null) {
                        note.setUpdatedAt(new Date(noteDto.updatedAt()));
                    }
                    if (noteDto.createdAt() != null) {
                        note.setCreatedAt(new Date(noteDto.createdAt()));
                    }
                    occasion.addNote(note);
                }
            }

            friend.setImageSource(imageSource);
            friends.add(friend);
        }
        return friends;
    }

    /**
     * Returns null when no image bytes are found. Contact friends read the contact photo blob, then
     * the contact photo.
     * Everyone else reads the stored image first, then the friend's raw square image.
     */
    private Bitmap loadFriendImage(Friend friend) {

        byte[] rawImage;
        // A contact id of zero or less cannot identify a contact, so such CONTACTS friends fall
        // through to the database lookup.
        if (friend.getImageSource() == ImageSource.CONTACTS && friend.getContactId() > 0) {
            rawImage = ContactsBroker.loadPhotoBlob(friend.getContactId(), context);
            if (rawImage == null) {
                rawImage = ContactsBroker.loadPhoto(friend.getContactId(), context);
            }
        } else {
            BirthdayRepository repository = new BirthdayRepository(context);
            repository.open();
            rawImage = repository.getFriendImage(friend);
            repository.close();
            if (rawImage == null) {
                rawImage = friend.getRawSquareImage();
            }
        }

        Bitmap bitmap = null;
        if (rawImage != null) {
            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
            // Either side above 600 scales to exactly 600 by 600 without keeping the aspect ratio,
            // e.g. 1200x800 becomes 600x600; smaller images are returned at their decoded size.
            if (bitmap.getWidth() > 600 || bitmap.getHeight() > 600) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
            }
        }
        return bitmap;
    }

    /**
     * No scheduler is set, so the database count runs on whichever thread subscribes unless the
     * caller adds one.
     */
    public Single<Integer> countLocalFriends() {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                BirthdayRepository repository = new BirthdayRepository(context);
                repository.open();
                int count = repository.countFriends();
                repository.close();
                return count;
            }
        });
    }

    /**
     * Reads every friend on the subscribing thread; the caller chooses the scheduler.
     */
    public Single<List<Friend>> loadLocalFriends() {
        return Single.fromCallable(new Callable<List<Friend>>() {
            @Override
            public List<Friend> call() throws Exception {
                BirthdayRepository repository = new BirthdayRepository(context);
                repository.open();
                List<Friend> friends = repository.getAllFriends();
                repository.close();
                return friends;
            }
        });
    }

    /**
     * Uploads the given friends' local images, converts each friend's first occasion to a share
     * DTO with a one-based month, posts the list, and emits the share link from the response.
     */
    public Single<String> shareBirthdays(List<Friend> friends, final boolean isPublic) {
        return uploadFriendImages(friends)
                .map(new Function<List<Friend>, List<ShareBirthdayDto>>() {
                    @Override
                    public List<ShareBirthdayDto> apply(List<Friend> friends) throws Exception {
                        List<ShareBirthdayDto> shareDtos = new ArrayList<>();
                        for (Friend friend : friends) {
                            // Friends whose id equals Long.MAX_VALUE are left out of the shared
                            // list.
                            if (friend.getId() != Long.MAX_VALUE) {
                                Occasion occasion = friend.getOccasions().get(0);
                                shareDtos.add(ShareBirthdayDto.create(friend.getFirstName(), friend.getLastName(), friend.getRemoteImageKey(), friend.getRemoteUserId(), occasion.isShowYear(), occasion.getDay(), occasion.getMonth() + 1, occasion.getYear()));
                            }
                        }
                        return shareDtos;
                    }
                }).subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ShareBirthdayDto>, Single<String>>() {
                    @Override
                    public Single<String> apply(List<ShareBirthdayDto> shareDtos) throws Exception {
                        // A public list sends "1" and a private one sends null for that parameter.
                        return api.updateSharers(shareDtos, isPublic ? "1" : null)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<ShareListResponseDto, String>() {
                                    @Override
                                    public String apply(ShareListResponseDto shareListResponseDto) throws Exception {
                                        analytics.trackEvent("Share List", "Completed");
                                        return shareListResponseDto.link();
                                    }
                                });
                    }
                });
    }

    /**
     * Sends the share code Base64-encoded from its UTF-8 bytes and maps the sender's contacts to
     * in-memory friends; nothing is saved here, so callers pass the chosen friends to
     * saveLocalFriends.
     */
    public Single<ImportListData> importBirthdayList(String shareCode) {
        byte[] sharesByteData = null;
        try {
            sharesByteData = shareCode.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        // Falls back to the raw share code only if UTF-8 encoding were unsupported, which leaves
        // sharesByteData null.
        String sharesEncoded = shareCode;
        if (sharesByteData != null) {
            sharesEncoded = Base64.encodeToString(sharesByteData, Base64.DEFAULT);
        }
        return api.fetchSharerImport(sharesEncoded)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImportResponseDto, ImportListData>() {
                    @Override
                    public ImportListData apply(ImportResponseDto importListDto) throws Exception {
                        // Ids are sequential from 0 in response order and exist only to tell the
                        // imported friends apart before they are saved.
                        int id = 0;
                        List<Friend> friends = new ArrayList<>();
                        for (ShareBirthdayDto shareDto : importListDto.contacts()) {
                            Friend friend = new Friend();
                            friend.setFirstName(shareDto.firstName());
                            friend.setLastName(shareDto.lastName());
                            String remoteImageKey = shareDto.remoteImageKey();
                            friend.setRemoteImageKey(remoteImageKey);
                            ImageSource imageSource;
                            if (TextUtils.isEmpty(remoteImageKey)) {
                                imageSource = ImageSource.EMPTY;
                            } else {
                                imageSource = ImageSource.SERVER;
                            }
                            friend.setImageSource(imageSource);
                            friend.setRemoteUserId(shareDto.userID());
                            Occasion occasion = new Occasion();
                            occasion.setDay(shareDto.bdDay());
                            // The server's one-based month becomes zero-based, e.g. 12 becomes 11.
                            occasion.setMonth(shareDto.bdMonth() - 1);
                            occasion.setYear(shareDto.bdYear());
                            occasion.setShowYear(shareDto.showAge());
                            occasion.setMainReminderOn(true);
                            occasion.setSecondaryReminderOn(true);
                            friend.addOccasion(occasion);

                            friend.setId(id++);
                            friends.add(friend);
                        }
                        analytics.trackEvent("Claim List", "Completed");
                        return ImportListData.create(importListDto.senderName(), friends);
                    }
                });
    }

    /**
     * Inserts the given friends; when overrideOldData is true every existing friend is deleted
     * first. It runs on the subscribing thread and completes with no value.
     */
    public Completable saveLocalFriends(final List<Friend> friends, final boolean overrideOldData) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                BirthdayRepository repository = new BirthdayRepository(context);
                repository.open();
                if (overrideOldData) {
                    repository.deleteAll();
                }
                repository.insertFriends(friends);
                repository.close();
                return null;
            }
        });
    }

    /**
     * Turns each yearly calendar event into a Friend with one occasion, marking titles that
     * contain a birthday keyword. The result lists birthday events first, and CalendarFriendsData
     * carries both the sorted friends and the ids of the birthday ones.
     */
    public Single<CalendarFriendsData> importCalendarEvents() {
        return calendarSource.readYearlyEvents()
                .map(new Function<List<CalendarYearlyRecurringEvent>, CalendarFriendsData>() {
                    @Override
                    public CalendarFriendsData apply(List<CalendarYearlyRecurringEvent> events) throws Exception {
                        List<Friend> friends = new ArrayList<>();
                        // Ids are assigned in event order before sorting, so this list still
                        // identifies the birthday events after the list is reordered.
                        final List<Long> birthdayIds = new ArrayList<>();
                        long id = 0;
                        for (CalendarYearlyRecurringEvent event : events) {
                            Friend friend = new Friend();
                            friend.setId(id);
                            String title = event.title();
                            // Matched titles lose every keyword and are split into names; other
                            // titles become the first name whole, e.g. "Team lunch" stays as the
                            // first name.
                            if (containsBirthdayKeyword(title)) {
                                birthdayIds.add(id);
                                // Each keyword is removed wherever it occurs in the title, not
                                // only at word boundaries.
                                for (String birthdayKeyword : birthdayKeywords) {
                                    title = title.replace(birthdayKeyword, "");
                                }
                                title = title.trim();
                                // Example: "John Smith birthday" becomes "John Smith", giving
                                // first name "John" and last name "Smith"; "bday Dana" becomes
                                // "Dana" with no last name.
                                String[] splittedTitle = title.split("\\s+");
                                if (splittedTitle.length > 1) {
                                    String firstName = splittedTitle[0];
                                    friend.setFirstName(firstName);
                                    // The last name is the remainder after the first word, so
                                    // "Mary Ann Lee" gives first "Mary" and last "Ann Lee",
                                    // keeping inner spacing.
                                    friend.setLastName(title.substring(firstName.length()).trim());
                                } else {
                                    friend.setFirstName(title);
                                    friend.setLastName(null);
                                }
                            } else {
                                friend.setFirstName(title);
                                friend.setLastName(null);
                            }
                            friend.setImageSource(ImageSource.EMPTY);
                            Occasion occasion = new Occasion();
                            occasion.setDay(event.day());
                            // The event's month is stored as is, unlike the DTO paths, which
                            // subtract one; the year is fixed at 2000 and hidden through showYear
                            // false.
                            occasion.setMonth(event.month());
                            occasion.setYear(2000);
                            occasion.setShowYear(false);
                            occasion.setMainReminderOn(true);
                            occasion.setSecondaryReminderOn(true);
                            friend.addOccasion(occasion);
                            friends.add(friend);
                            id++;
                        }

                        // Birthday events first, then by name
                        Collections.sort(friends, new Comparator<Friend>() {
                            @Override
                            public int compare(Friend lhs, Friend rhs) {
                                 boolean isBirthdayEventLhs = birthdayIds.contains(lhs.getId());
                                 boolean isBirthdayEventRhs = birthdayIds.contains(rhs.getId());
                                 String lhsName = lhs.getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME);
                                 String rhsName = rhs.getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME);
                                 if (isBirthdayEventLhs) {
                                     if (isBirthdayEventRhs) {
                                         return lhsName.compareTo(rhsName);
                                     } else {
                                         return -1;
                                     }
                                 } else if (isBirthdayEventRhs) {
                                     return 1;
                                 } else {
                                     return lhsName.compareTo(rhsName);
                                 }
                            }
                        });

                        analytics.trackEventWithCount("Calendar Import", "Events Found", friends.size());
                        analytics.trackEventWithCount("Calendar Import", "Birthdays Found", birthdayIds.size());
                        return CalendarFriendsData.create(friends, birthdayIds);
                    }

                    // Case-sensitive substring test, so "Birthday" with a capital B only matches
                    // if the keyword set contains that exact form.
                    private boolean containsBirthdayKeyword(String title) {
                        for (String birthdayKeyword : birthdayKeywords) {
                            if (title.contains(birthdayKeyword)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Requests greeting categories for the friend's first occasion, sending the age to be
     * celebrated when the year is shown, the days until the next occurrence and the device
     * language; each response category becomes a REMOTE group with its items.
     */
    public Single<List<CelebrationGroup>> fetchCelebrations(Friend friend) {
        Occasion occasion = friend.getOccasions().get(0);
        Long years = null;
        if (occasion.isShowYear()) {
            // When the occasion is today, the days-to-next-occurrence value is 0 and the
            // celebrated-years count is reduced by one; with a hidden year no age is sent.
            years = occasion.getDayToNexOccurance() == 0 ? Long.valueOf(occasion.getNextCelebratedOccasionYears() - 1L) : Long.valueOf(occasion.getNextCelebratedOccasionYears());
        }
        // The first argument is always the string "57", and the language comes from the default
        // locale, e.g. "en".
        CelebrationsRequestDto requestDto = CelebrationsRequestDto.create(String.valueOf(57), years, occasion.getDayToNexOccurance(), Locale.getDefault().getLanguage());
        return celebrationApi.postGreeting(requestDto)
                .subscribeOn(Schedulers.io())
                .map(new Function<CelebrationsResponseDto, List<CelebrationGroup>>() {
                    @Override
                    public List<CelebrationGroup> apply(CelebrationsResponseDto response) throws Exception {
                        List<CelebrationGroup> categories = new ArrayList<>();
                        for (CelebrationCategoryDto dto : response.categories()) {
                            List<CelebrationChild> items = new ArrayList<>();
                            for (CelebrationItemDto itemDto : dto.items()) {
                                items.add(CelebrationChild.create(itemDto.appURL(), itemDto.icon(), itemDto.promoImage(), itemDto.sku(), itemDto.subTitle(),itemDto.title(), itemDto.webURL()));
                            }
                            // Items keep the server's order within each category, and categories
                            // keep the response order.
                            categories.add(new CelebrationGroup(CelebrationGroup.Type.REMOTE, dto.title(), dto.subTitle(), dto.sku(), items, dto.icon(), null));
                        }
                        return categories;
                    }
                });
    }

    /**
     * Returns null when no profile is saved, such as after logout or before a login that completed
     * the profile.
     */
    public String getCurrentUserId() {
        Profile currentProfile = profileStore.getProfile();
        return currentProfile != null ? currentProfile.uid() : null;
    }
}
