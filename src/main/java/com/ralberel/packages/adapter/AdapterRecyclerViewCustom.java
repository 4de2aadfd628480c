/*
 * Binds a list of Element objects to RecyclerView cards, picking a layout and holder from each
 * element's layout type. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the element at the position to ElementList, ElementMenu, OfferItem or
 * ElementNative and fills the holder. Click listeners then open a URL or a fragment through
 * FragmentCustom, launch a store or browser intent, or start a file download. Download state is
 * shared through static fields: this class's downloadLock and FileManager's downloadActive,
 * downloadProgress and stopRequested. Two background threads poll those fields and post view
 * changes through a Handler, while list, menu and offer clicks are refused whenever downloadLock
 * is above 0.
 */
package com.ralberel.packages.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberel.packages.R;
import com.ralberel.packages.ads.AdsNative;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.elements.ElementList;
import com.ralberel.packages.elements.ElementMenu;
import com.ralberel.packages.elements.ElementNative;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.interfaces.InterfaceCallback;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.FileManager;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.PermissionManager;
import com.ralberel.packages.util.Variables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * The adapter keeps the list reference it was given, and getItemCount and getItemViewType read it
 * on every call, so changes to that list must be followed by the usual RecyclerView notify calls
 * to stay in step.
 */
public class AdapterRecyclerViewCustom extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "AdapterRecyclerView";

    /**
     * These values must match what Element.getLayoutType() returns. A type outside this set leaves
     * onCreateViewHolder returning null. CARD_OFFER inflates the card_type_ten_native layout,
     * while CARD_NATIVE inflates native_ads.
     */
    private final int CARD_ONE = 1,
            CARD_TWO = 2, CARD_THREE = 3,
            CARD_FOUR = 4, CARD_FIVE = 5,
            CARD_MENU = 6, CARD_OFFER = 7, CARD_NATIVE = 10;
    /**
     * The download path casts this context to Activity for the permission request, so a plain
     * Context works only for cards that never reach a download.
     */
    private Context context;
    private List<Element> values;
    /**
     * Receives the initOpenUrl and initOpenFragment calls from card clicks, and supplies the
     * column count that decides whether native ad cards span the full width.
     */
    private FragmentCustom fragmentCustom;
    // Greater than zero while a file download is running
    public static int downloadLock;
    /**
     * Overwritten by every call to getSimpleImageLoadingListener, so it only ever holds the
     * listener made most recently. Each bound image keeps its own listener through the ImageLoader
     * call.
     */
    private SimpleImageLoadingListener simpleImageLoadingListener;
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the adapter.
     * The watcher threads post all their view changes here, so the adapter has to be created on
     * the UI thread for those changes to be allowed.
     */
    private Handler handler = new Handler();

    /**
     * Only references are stored here; nothing is copied or checked, and the list may be empty, in
     * which case getItemCount returns 0.
     */
    public AdapterRecyclerViewCustom(Context context, FragmentCustom fragmentCustom,
                                     List<Element> values) {
        this.context = context;
        this.values = values;
        this.fragmentCustom = fragmentCustom;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the cases below.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case CARD_ONE:
                view = inflater.inflate(
                        R.layout.card_type_one_custom, parent, false);
                // Types one to five all share ViewHolder, which looks up the same view ids in
                // whichever of the five layouts was inflated.
                holder = new ViewHolder(view);
                break;
            case CARD_TWO:
                view = inflater.inflate(
                        R.layout.card_type_two_custom, parent, false);
                holder = new ViewHolder(view);
                break;
            case CARD_THREE:
                view = inflater.inflate(
                        R.layout.card_type_three_custom, parent, false);
                holder = new ViewHolder(view);
                break;
            case CARD_FOUR:
                view = inflater.inflate(
                        R.layout.card_type_four_custom, parent, false);
                holder = new ViewHolder(view);
                break;
            case CARD_FIVE:
                view = inflater.inflate(
                        R.layout.card_type_five_custom, parent, false);
                holder = new ViewHolder(view);
                break;
            case CARD_MENU:
                view = inflater.inflate(
                        R.layout.card_type_six_menu, parent, false);
                // Menu cards get their own holder with only a title, image, image progress bar and
                // card.
                holder = new ViewHolderMenuCard(view);
                break;
            case CARD_OFFER:
                view = inflater.inflate(
                        R.layout.card_type_ten_native, parent, false);
                // Offer cards are filled from an OfferItem by a separate holder with a thumbnail,
                // rating bar and button.
                holder = new ViewHolderOffer(view);
                break;
            case CARD_NATIVE:
                view = inflater.inflate(R.layout.native_ads, parent, false);
                // The native holder only exposes an empty container; the ad view is added to it
                // during binding.
                holder = new ViewHolderNative(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // holder.getItemViewType() is the value getItemViewType returned for this position, so
        // each cast below holds only if every element's class agrees with its layout type.
        switch (holder.getItemViewType()) {
            case CARD_ONE:
            case CARD_TWO:
            case CARD_THREE:
            case CARD_FOUR:
            case CARD_FIVE:

                // Elements of types one to five must be ElementList instances. The variable is
                // final so the click listener and the download threads can capture it.
                final ElementList elementList = (ElementList) values.get(position);
                final ViewHolder viewHolder = (ViewHolder) holder;
                // ---------------------------------------------------------------------------------
                //  Установка параметров
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    // Links are tried in a fixed order: link URL, then link fragment, then
                    // download link. For example, an element with both a URL and a download link
                    // opens the URL and never downloads. A download also needs getMode() to be
                    // something other than 2 or 3.
                    @Override
                    public void onClick(View v) {

                        // While a download is running (downloadLock above 0), a click only shows a
                        // toast. The same check guards menu and offer cards.
                        if(downloadLock<=0){
                        // An empty string means the link is unset; each getter result is compared
                        // with equals, so a null value here would throw.
                        if (!elementList.getLinkUrl().equals("")) {
                            // url
                            fragmentCustom.initOpenUrl(elementList.getLinkUrl(), elementList.isAds());
                        } else if (!elementList.getLinkFragment().equals("")) {
                            // fragment
                            fragmentCustom.initOpenFragment(elementList.getLinkFragment(),
                                    elementList.isAds());
                        } else if (!elementList.getLinkDownload().equals("") &&
                                (elementList.getMode() != 3 && elementList.getMode() != 2)) {
                            // download
                            PermissionManager.onAskPermission((Activity) context,
                                    0, new InterfaceCallback() {
                                        // All download setup lives in this callback, so nothing
                                        // below runs unless PermissionManager calls it.
                                        @Override
                                        public void onCallback() {
                                   
                                            // downloadActive is set before either watcher thread
                                            // starts. The second thread loops only while
                                            // downloadActive is above 0, so if it were set later
                                            // that thread could exit at once and put the idle
                                            // buttons back mid-download.
                                            FileManager.downloadActive = 1;
                                            // downloadLock is raised only here, inside the permission
                                            // callback. The click handlers of every card type
                                            // refuse to act while it is above 0.
                                            downloadLock=1;

                                            // The task receives both the context and the element,
                                            // and the download link goes to execute. The watcher
                                            // threads below never talk to the task directly; they
                                            // only read FileManager's static fields.
                                            new FileManager.DownloadFileAsync(context, elementList)
                                                    .execute(elementList.getLinkDownload());
                                            
                                                    // The first watcher thread polls FileManager.downloadProgress
                                                    // every 20 ms. It sends each view change through
                                                    // handler, so the change runs on the thread whose
                                                    // looper the handler was built with.
                                                    new Thread(new Runnable() {

                                                        // Runs off the UI thread, so it only reads shared
                                                        // fields and sleeps. Every view access is wrapped in
                                                        // a posted Runnable.
                                                        @Override
                                                        public void run() {
                                                            // This loop has no other exit. It ends only once
                                                            // downloadProgress reaches 100.
                                                            while((FileManager.downloadProgress<100)) {

                                                                    // update the progressbar
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                       // downloadProgress is read when the Runnable runs,
                                                                       // not when it was posted, so the bar can show a
                                                                       // later value than the one the loop condition saw.
                                                                       viewHolder.progressBarDownload.setProgress(FileManager.downloadProgress);

                                                                         // downloadLock is checked on every tick. After cancel sets it
                                                                         // to 0, later ticks stop showing the cancel button
                                                                         // and status again.
                                                                         if(downloadLock>0){
                                                                            // The idle button text is set back later from the
                                                                            // element, so only the cancel button and status need
                                                                            // their texts set here.
                                                                            viewHolder.status.setText(R.string.downlod);
                                                                            viewHolder.buttonCancel.setText(R.string.cancel_btn);

                                                                            // A new cancel listener is set on every tick while
                                                                            // downloadLock is above 0. Each one replaces the one
                                                                            // before, so only one is attached at a time.
                                                                            viewHolder.buttonCancel.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // stop
                                                                                    try {

                                                                                        // stopRequested is raised before stopper() runs. The second
                                                                                        // watcher thread clears it again when it restores
                                                                                        // the idle layout.
                                                                                        FileManager.stopRequested=1;

                                                                                        // The status text is hidden and cleared right away,
                                                                                        // before stopper() is called, so the card stops
                                                                                        // showing the download text even if stopper throws.
                                                                                        viewHolder.status.setVisibility(View.GONE);
                                                                                        viewHolder.status.setText("");

                                                                                        Toast.makeText(context, "Stopped", Toast.LENGTH_SHORT).show();
                                                                                        FileManager.stopper();
                                                                                    }
                                                                                    catch (Exception e) {
                                                                                        // A failure in stopper() is only printed. Control
                                                                                        // still reaches the downloadLock reset after the try
                                                                                        // block.
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    // Placed outside the try so the lock is cleared even
                                                                                    // when stopper() throws. From the next tick on, the
                                                                                    // block above is skipped.
                                                                                    downloadLock=0;
                                                                                }
                                                                            });
                                                                            // Swaps the idle button for the cancel button and
                                                                            // shows the download bar. The second thread's reset
                                                                            // does the reverse.
                                                                            viewHolder.button.setVisibility(View.GONE);
                                                                            viewHolder.buttonCancel.setVisibility(View.VISIBLE);
                                                                            viewHolder.progressBarDownload.setVisibility(View.VISIBLE);

                                                                            viewHolder.status.setVisibility(View.VISIBLE);
                                                                            Log.d("stop prg=", String.valueOf(FileManager.downloadActive));
                                                                        }



                                                                        }
                                                                });



                                                                // A 20 ms sleep gives about 50 posts per second. An
                                                                // interrupt is only printed and the loop goes on.
                                                                try {
                                                                    Thread.sleep(20);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // Once downloadProgress reaches 100, the bar turns indeterminate
                                                            // and shows the unzip text. This is posted only
                                                            // once.
                                                            if ((FileManager.downloadProgress>=100)) {
                                                                // This post runs after the last progress post in the
                                                                // handler's queue, so the unzip state is not
                                                                // overwritten by an older progress value.
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // Progress is set to 0 before the bar turns
                                                                        // indeterminate, so it does not keep the last value
                                                                        // once it is put back in determinate mode by the
                                                                        // reset.
                                                                        viewHolder.progressBarDownload.setProgress(0);
                                                                        viewHolder.progressBarDownload.setIndeterminate(true);
                                                                        viewHolder.status.setText(R.string.unzip);
                                                                        Log.d("PPP=?", String.valueOf(FileManager.downloadProgress));

                                                                    }
                                                                });



                                                                try {
                                                                    Thread.sleep(20);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }



                                                            }
                                                        }
                                                    }).start();


                                                    // Runs on the callback's thread right after the
                                                    // first thread starts, without waiting for it.
                                                    Log.d("prg<1?!", String.valueOf(FileManager.downloadActive));
                                            // This second thread watches FileManager.downloadActive every 20
                                            // ms. While downloadActive stays above 0 it keeps posting a check
                                            // that puts the card back to its idle layout once downloadActive
                                            // has dropped to 0 or below.
                                            new Thread(new Runnable() {
                                                // Like the first thread, this one touches views only
                                                // through handler posts.
                                                public void run()
                                                {




                                                    Log.d("prg<000", String.valueOf(FileManager.downloadActive));
                                                    // If downloadActive is already 0 or less here, the
                                                    // loop body never runs and only the final reset
                                                    // after the loop is posted.
                                                    while (FileManager.downloadActive>0) {
                                                        Log.d("prg>000", String.valueOf(FileManager.downloadActive));


                                                        // A check is posted on every pass, even when nothing
                                                        // needs to change; the Runnable itself decides
                                                        // whether to reset the card.
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {



                                                                // downloadActive is read again on the handler's thread because
                                                                // it can change between the post and the run.
                                                                if(FileManager.downloadActive<=0) {
                                                                    Log.d("prg=000", String.valueOf(FileManager.downloadActive));
                                                                    viewHolder.status.setVisibility(View.GONE);
                                                                    viewHolder.status.setText("");

                                                                    viewHolder.progressBarDownload.setIndeterminate(false);
                                                                    viewHolder.progressBarDownload.setVisibility(View.GONE);
                                                                    // The button text is taken from the element again,
                                                                    // so the idle button shows the text given at bind
                                                                    // time.
                                                                    viewHolder.button.setText(elementList.getTextButton());
                                                                    viewHolder.buttonCancel.setVisibility(View.GONE);
                                                                    viewHolder.button.setVisibility(View.VISIBLE);

                                                                    // Clearing stopRequested here readies the flag for
                                                                    // the next download. The cancel button sets it back
                                                                    // to 1.
                                                                    FileManager.stopRequested=0;
                                                                }
                                                                Log.d("prg>1000", String.valueOf(FileManager.downloadActive));
                                                            }


                                                        });


                                                        try {
                                                            // Same 20 ms pacing as the progress thread. An
                                                            // interrupt only prints and the loop goes on.
                                                            Thread.sleep(20);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Log.d("na vihod prg=000", String.valueOf(FileManager.downloadActive));


                                                    }


                                                    // After the loop ends, one final post restores the
                                                    // idle layout and clears stopRequested. downloadLock
                                                    // is not reset here: the cancel button and the end
                                                    // of the download task reset it.
                                                    if ((FileManager.downloadActive<1)) {
                                                        // The condition matches the loop's exit test, so
                                                        // after a normal exit this post always runs.
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                Log.d("prg=00", String.valueOf(FileManager.downloadActive));

                                                                // This repeats the idle reset from inside the loop,
                                                                // covering the case where downloadActive dropped between the
                                                                // last check and the loop exit.
                                                                viewHolder.status.setVisibility(View.GONE);
                                                                viewHolder.status.setText("");

                                                                viewHolder.progressBarDownload.setIndeterminate(false);
                                                                viewHolder.progressBarDownload.setVisibility(View.GONE);
                                                                viewHolder.button.setText(elementList.getTextButton());
                                                                viewHolder.buttonCancel.setVisibility(View.GONE);
                                                                viewHolder.button.setVisibility(View.VISIBLE);
                                                                FileManager.stopRequested=0;
                                                            }
                                                        });


                                                    }

                                                }

                                            }).start();
                                        }
                                    });
                        }}
                        else {
                            // This else belongs to the downloadLock check, not to the link checks.
                            // An idle click on a card with no usable link does nothing at all.
                            Toast.makeText(context, "Please wait. You are already downloading file.", Toast.LENGTH_SHORT).show();
                            Log.d("onclicn_ppp", String.valueOf(downloadLock));
                        }


                    }

                };

                // Установка текстовых значений
                if (!elementList.getTextTitle().equals("")) {
                    // Visibility is set on both branches because recycled holders keep what an
                    // earlier bind left, and a missing else would show a stale title.
                    viewHolder.title.setText(elementList.getTextTitle());
                    viewHolder.title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }
                if (!elementList.getTextDescription().equals("")) {
                    // The description goes through Helper.onVerificationString before display and
                    // is hidden when the raw text is empty.
                    viewHolder.description.setText(
                            Helper.onVerificationString(elementList.getTextDescription()));
                    viewHolder.description.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.description.setVisibility(View.GONE);
                }
                // The button gets the click listener only when it has text. The whole card gets
                // the same listener below, so a tap on either runs the same logic.
                if (!elementList.getTextButton().equals("")) {
                    viewHolder.button.setText(elementList.getTextButton());
                    viewHolder.button.setOnClickListener(onClickListener);
                    // Color.parseColor throws IllegalArgumentException when
                    // Variables.mainColorStyle cannot be parsed, which would fail the bind.
                    viewHolder.button.getBackground().setColorFilter(
                            Color.parseColor(Variables.mainColorStyle), PorterDuff.Mode.SRC);
                    viewHolder.button.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.button.setVisibility(View.GONE);
                }
                // The image progress bar is shown and hidden by the listener built for this
                // holder's progressBar, while ImageLoader fills imageView.
                if (!elementList.getLinkPreviewImage().equals("")) {
                    ImageLoader.getInstance().displayImage(
                            elementList.getLinkPreviewImage(), viewHolder.imageView,
                            getSimpleImageLoadingListener(viewHolder.progressBar));
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
                // ---------------------------------------------------------------------------------
                viewHolder.cardView.setOnClickListener(onClickListener);
                break;
            case CARD_MENU:
                // Elements of type CARD_MENU must be ElementMenu instances.
                final ElementMenu elementMenu = (ElementMenu) values.get(position);
                // ---------------------------------------------------------------------------------
                final ViewHolderMenuCard holderMenu = (ViewHolderMenuCard) holder;
                //  Установка параметров
                View.OnClickListener onClickListenerMenu = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Menu cards share the download lock check with the other card types but
                        // can only open a fragment, always with the ads flag set to false.
                        if(downloadLock<=0){
                        if (!elementMenu.getLinkFragment().equals("")) {
                            // A menu element with an empty fragment link does nothing when tapped.
                            fragmentCustom.initOpenFragment(elementMenu.getLinkFragment(), false);
                        }
                    }
                        else {
                            Toast.makeText(context, "Please wait. You are already downloading file.", Toast.LENGTH_SHORT).show();
                            Log.d("onclicn_ppp", String.valueOf(downloadLock));
                        }
                    }
                };
                // Установка текстовых значений
                if (!elementMenu.getTextTitle().equals("")) {
                    holderMenu.title.setText(elementMenu.getTextTitle());
                    holderMenu.title.setVisibility(View.VISIBLE);
                } else {
                    holderMenu.title.setVisibility(View.GONE);
                }
                // Same recycled-visibility handling as for list cards: the image is hidden when no
                // preview link is set.
                if (!elementMenu.getLinkPreviewImage().equals("")) {
                    ImageLoader.getInstance().displayImage(
                            elementMenu.getLinkPreviewImage(), holderMenu.imageView,
                            getSimpleImageLoadingListener(holderMenu.progressBar));
                    holderMenu.imageView.setVisibility(View.VISIBLE);
                } else {
                    holderMenu.imageView.setVisibility(View.GONE);
                }
                // ---------------------------------------------------------------------------------
                holderMenu.cardView.setOnClickListener(onClickListenerMenu);

                break;
            case CARD_OFFER:
                // Elements of type CARD_OFFER must be OfferItem instances. offerItem is captured
                // by the listener below, which needs it to stay effectively final.
                OfferItem offerItem = (OfferItem) values.get(position);
                // ---------------------------------------------------------------------------------
                ViewHolderOffer viewHolderOffer = (ViewHolderOffer) holder;
                // The thumbnail loads with no listener, so no progress bar is tied to it.
                ImageLoader.getInstance().displayImage(
                        offerItem.getThumbUrl(), viewHolderOffer.imageViewThumbl);
                viewHolderOffer.textViewTitle.setText(offerItem.getName());
                // setNumStars sets how many stars are drawn, so the rating value decides the bar's
                // length rather than how many stars are filled.
                viewHolderOffer.ratingBar.setNumStars(offerItem.getRating());

                View.OnClickListener onClickListenerOffer = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(downloadLock<=0){
                        // The package name is the text after the last '='. For example, a link
                        // ending in "id=x.y.z" gives "x.y.z". A link with no '=' gives lastIndexOf
                        // -1, so substring(0) returns the whole link.
                        String packageName = offerItem.getDownloadUrl().substring(
                                offerItem.getDownloadUrl().lastIndexOf('=') + 1);
                        // contains matches the host text anywhere in the string, including in
                        // query parameters.
                        if (offerItem.getDownloadUrl().contains("play.google.com")) {
                            // The market scheme intent is tried first, and
                            // ActivityNotFoundException switches to the web store page built from
                            // the same package name.
                            try {
                                // Try the Google Play app first
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                // Open store url if Google Play is not installed
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        } else {
                            // For other links different than Google Play market
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(Helper.onVerificationUrl(offerItem.getDownloadUrl()))));
                        }
                    }
                        else {
                            Toast.makeText(context, "Please wait. You are allready downloading file.", Toast.LENGTH_SHORT).show();
                            Log.d("onclicn_ppp", String.valueOf(downloadLock));
                        }
                    }
                };

                // The card and its button share one listener, so both follow the same lock check
                // and link handling.
                viewHolderOffer.cardView.setOnClickListener(onClickListenerOffer);
                viewHolderOffer.button.setOnClickListener(onClickListenerOffer);
                // Tints the button with the same main color as the list cards' buttons.
                viewHolderOffer.button.getBackground()
                        .setColorFilter(Color.parseColor(Variables.mainColorStyle),
                                PorterDuff.Mode.SRC);

                break;
            case CARD_NATIVE:

                // Elements of type CARD_NATIVE must be ElementNative instances.
                final ElementNative elementNative = (ElementNative) values.get(position);
                final ViewHolderNative viewHolderNative = (ViewHolderNative) holder;
                // The ad view is added only to an empty container, so each holder gets one ad. A
                // recycled holder keeps the ad it first got, whichever ElementNative it is later
                // bound to.
                if (viewHolderNative.linearLayout.getChildCount() == 0) {
                    AdsNative adsNative;
                    // A custom ad id and height are used only when both are set, meaning a
                    // non-empty id and a non-zero height. Otherwise the default AdsNative
                    // constructor is used.
                    if (!elementNative.getNativeID().equals("") && elementNative.getNativeHeight() != 0) {
                        adsNative = new AdsNative(
                                context, elementNative.getNativeID(), elementNative.getNativeHeight());
                    } else {
                        adsNative = new AdsNative(context);
                    }
                    viewHolderNative.linearLayout.addView(adsNative.getNativeAdView());
                    // With more than one column, the layout params are cast to
                    // StaggeredGridLayoutManager params, so the list must use that manager in
                    // multi-column mode. Full span makes the ad cover the whole row.
                    if (fragmentCustom.getColumnLayoutNumber() > 1) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                                viewHolderNative.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so an empty list shows no cards.
        return values.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the element, and this value selects both the layout
        // and the cast in onBindViewHolder.
        return values.get(position).getLayoutType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the superclass; nothing is set up when the adapter is attached.
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Builds a new listener on each call that shows the given bar when loading starts and hides it
     * on failure, completion or cancellation.
     */
    private SimpleImageLoadingListener getSimpleImageLoadingListener(
            final ProgressBar progressBar) {

        simpleImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // progressBar is null when the inflated layout has no view with that id, because
                // findViewById returns null then; every callback checks for that.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure, completion and cancellation each hide the bar, so it never stays
                // visible whichever way loading ends.
                super.onLoadingFailed(imageUri, view, failReason);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        // The caller passes this listener straight to displayImage, while the field keeps only the
        // latest one.
        return simpleImageLoadingListener;
    }


    /**
     * This holder serves types 1 to 5. progressBar follows the preview image load, while
     * progressBarDownload and status follow the file download.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views here are looked up once in the constructor and reused on every bind, so binding
         * must reset any view state it changes.
         */
        private TextView title, description;
        private Button button, buttonCancel;
        private CardView cardView;
        private ImageView imageView;
        private ProgressBar progressBar;
        ProgressBar progressBarDownload;
        private TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            description = itemView.findViewById(R.id.textViewDescription);
            button = itemView.findViewById(R.id.buttonView);
            // The cancel button, status text and download bar are swapped in and out by the
            // download threads, while button holds the idle action.
            buttonCancel = itemView.findViewById(R.id.buttonView2);
            status = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageViewItem);
            progressBar = itemView.findViewById(R.id.progressBar);
            // progressBarDownload is package-private so the download threads and posted runnables
            // can update it.
            progressBarDownload = itemView.findViewById(R.id.progressBar2);
            cardView = itemView.findViewById(R.id.cardView);
        }

    }

    /**
     * Holds the views of a menu card. It has no button, so the whole card is the only tap target.
     */
    private class ViewHolderMenuCard extends RecyclerView.ViewHolder {

        private TextView title;
        private CardView cardView;
        private ImageView imageView;
        private ProgressBar progressBar;

        ViewHolderMenuCard(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            imageView = itemView.findViewById(R.id.imageViewItem);
            progressBar = itemView.findViewById(R.id.progressBar);
            cardView = itemView.findViewById(R.id.cardView);
        }

    }

    /**
     * Declared static, unlike the other holders, because it reads nothing from the adapter
     * instance.
     */
    private static class ViewHolderOffer extends RecyclerView.ViewHolder {

        private TextView textViewTitle;
        private ImageView imageViewThumbl;
        private RatingBar ratingBar;
        private Button button;
        private CardView cardView;

        ViewHolderOffer(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            // Receives the thumbnail that ImageLoader loads from the offer's thumb URL.
            imageViewThumbl = itemView.findViewById(R.id.imageViewThumbl);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            cardView = itemView.findViewById(R.id.cardView);
            button = itemView.findViewById(R.id.button);
        }

    }

    /**
     * The only view is a container that the bind step fills with an AdsNative view once.
     */
    private class ViewHolderNative extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;

        ViewHolderNative(View itemView) {
            super(itemView);
            // Binding relies on this container having no children until the first ad view is
            // added.
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

}
