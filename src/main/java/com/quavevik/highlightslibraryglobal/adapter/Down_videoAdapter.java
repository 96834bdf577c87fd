/*
 * Backs a scrollable list of VideoContent entries with an ArrayAdapter that binds each
 * item_library row to a title, a genre and theme line, a date seven days after registration, and a
 * thumbnail decoded from an internal-storage PNG named by the item's index key. getCount and
 * getItem read filteredItemList. The constructor points filteredItemList at the full list, and
 * ListFilter swaps it for title matches after each search. ListFilter also updates static layouts
 * on Down_videoFragment to show either the list or a not-found message. Every instance shares the
 * static mClick flag, which sets row checkbox visibility on each bind, and the static checkBox,
 * which is left at the last bound row's box. Thumbnails are grayed when no login ID is stored, and
 * a Universal Image Loader listener resizes, tints and fades in delivered images.
 */
package com.quavevik.highlightslibraryglobal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import com.quavevik.highlightslibraryglobal.R;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.ccmodel.VideoContent;
import com.quavevik.highlightslibraryglobal.fragments.Down_videoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Down_videoAdapter extends ArrayAdapter<VideoContent> implements Filterable {

    /**
     * -1 stands for no selection; the value is only stored and returned for callers.
     */
    private int selPosition = -1;
    /**
     * One static reference for all instances, reassigned on each bind, so after a redraw it holds
     * the checkbox of whichever row was bound last.
     */
    public static AppCompatCheckBox checkBox;
    /**
     * Static visibility switch consulted by getView: true makes every rebound row's checkbox
     * VISIBLE, false makes it INVISIBLE.
     */
    public static boolean mClick = false;

    public int getSelPosition() {
        return selPosition;
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    private Context context;
    private ArrayList<VideoContent> contents;
    /**
     * Starts as null because field initializers run before the constructor body; the constructor
     * assigns it before any count or lookup.
     */
    private ArrayList<VideoContent> filteredItemList = contents;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Holds the position of the row most recently passed to getView.
     */
    private int pos;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public Down_videoAdapter(Context context, int resource, ArrayList<VideoContent> contents) {
        // The superclass receives the same list, but the overrides below make filteredItemList the
        // source of rows.
        super(context, resource, contents);

        this.context = context;
        this.contents = contents;
        imageLoader = ImageLoader.getInstance();

        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        //ImageLoader Option Setting
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.menu_side_logo_thumnail) // resource or            drawable
                .showImageForEmptyUri(R.drawable.menu_side_logo_thumnail)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(true)
                .delayBeforeLoading(AShared.getInstance().thumbnailDelayTime)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //이미지 비율 조절 (stretch..) 걍 image scale type 의 exact 는 layout 설정대로 이다. 고로 imageView 의 image scale type 을 2가지 (center crop, fit center) 를 제외한 조절값 중 택 하면 된다. 지금은 stretch로 일단 해놨다.
                .displayer(new RoundedBitmapDisplayer(10)) //round 10
                .build();

        filteredItemList = this.contents;
    }
    // listFilter는 아래 클래스입니다.
    Filter listFilter;

    @Override
    public int getCount() {
        // Size of the current filtered view; an empty query restores it to the size of the full
        // list.
        return filteredItemList.size();
    }

    @Override
    public VideoContent getItem(int position) {
        return filteredItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position within the filtered view doubles as the id, so ids shift as the filter changes.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Taken from the parent view and shadows the context field for font and preference lookups
        // in this method.
        Context context = parent.getContext();
        VideoContent item = getItem(pos);
        this.pos = pos;

        // Only newly inflated rows get their fonts set; recycled rows keep the typefaces from
        // their first inflation.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_library, parent, false);

            Typeface montserrat_bold = ResourcesCompat.getFont(context, R.font.montserrat_bold);
            Typeface montserrat_light = ResourcesCompat.getFont(context, R.font.montserrat_light);

            checkBox = view.findViewById(R.id.delete_checkbox);
            TextView book_title = view.findViewById(R.id.content_title);
            TextView book_info = view.findViewById(R.id.content_bookInfo);
            TextView book_valid_date = view.findViewById(R.id.content_valid_date);

            book_title.setTypeface(montserrat_bold);
            book_info.setTypeface(montserrat_light);
            book_valid_date.setTypeface(montserrat_light);

        }

        // Refers to the same element as item, read again from filteredItemList.
        VideoContent data = filteredItemList.get(pos);

        if(item != null) {

            checkBox = view.findViewById(R.id.delete_checkbox);//체크박스
            TextView book_title = view.findViewById(R.id.content_title);//타이틀
            TextView book_info = view.findViewById(R.id.content_bookInfo);//장르 | 테마
            TextView book_valid_date = view.findViewById(R.id.content_valid_date);//date time
            ImageView book_thumbnail = view.findViewById(R.id.content_thumbnail);//썸네일

            if(book_title != null) {
                // Both branches set getTitle, so a null or empty title is shown as it is.
                if(item.getTitle() != null && !item.getTitle().equals("")) {
                    book_title.setText(data.getTitle());
                } else {
                    book_title.setText(data.getTitle());
                }
            }

            if(book_info != null) {
                // Genre and parent theme joined with " | "; string concatenation renders a null
                // value as the text null.
                book_info.setText(data.getGenre()+" | "+ data.getParent_thema());
            }

            if(book_valid_date != null) {
                String dateFormat = "yyyy-MM-dd";
                // Parsed as yyyy-MM-dd and advanced seven days; on a ParseException only the stack
                // trace is printed and the current time is displayed unchanged.
                String regDate = data.getRegDate();
                SimpleDateFormat dt = new SimpleDateFormat(dateFormat);
                Calendar cal = Calendar.getInstance();
                try {
                    Date newDate = dt.parse(regDate);
                    cal.setTime(newDate);
                    cal.add(Calendar.DATE, 7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Formats as year, day, then the English abbreviated month, independent of device
                // locale.
                SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-dd-MMM", Locale.ENGLISH);
                // The label comes through Down_videoFragment's static context, which must be set
                // before any row is bound.
                book_valid_date.setText(Down_videoFragment.context.getResources().getString(R.string.down_valid_until) + " "+dt2.format(cal.getTime()));
            }

            if(book_thumbnail != null) {

                // Preferences file named by AShared's userId; a missing ID key reads as "none".
                SharedPreferences prefs = context.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
                String internalRoot = "data/data/com.quavevik.highlightslibraryglobal/files/";
                // The thumbnail path is the hard-coded internal files directory plus the index key
                // and .png; decodeFile yields null for a missing or unreadable file, which selects
                // the logo placeholder.
                String latestImageFileName = item.getIndexKey()+".png";
                Bitmap myBitmap = BitmapFactory.decodeFile(internalRoot + latestImageFileName);

                if(myBitmap == null){
                    book_thumbnail.setImageResource(R.drawable.menu_side_logo_thumnail);
                } else {
                    book_thumbnail.setImageBitmap(myBitmap);

                    //만약 로그인하지 않았다면 gray scale 로 변환한다
                    if(prefs.getString("ID", "none").equals("none")){
                        setGrayScale(book_thumbnail);
                    }
                }
            }
        }

        // Applied to every row on each bind, so the rows show the current mClick value once the
        // list redraws.
        if(mClick)	{
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * 필터된 결과값을 보여줄 때 리스트에 있는 item을 보여줌(filteredItemList)
     */
    @NonNull
    @Override
    public Filter getFilter() {
        // Lazily creates the single ListFilter on first request.
        if (listFilter == null) {
            listFilter = new ListFilter();
        }

        return listFilter;
    }

    /**
     * 필터 클래스
     */
    private class ListFilter extends Filter {

        /**
         * True after an empty query, so an empty result can be told apart from a search that found
         * nothing.
         */
        Boolean lastCheck = false;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android's Filter runs this method on a worker thread; it builds a new result list or
            // passes the full list through, and filteredItemList is only replaced in
            // publishResults.
            FilterResults results = new FilterResults();

            //검색어가 null이 아니고 길이가 0이 아니면
            if (constraint != null && constraint.length() != 0) {
                //검색된 리스트를 담을 list 변수 생성
                lastCheck = false;
                ArrayList<VideoContent> filterList = new ArrayList<VideoContent>();
                //전체 리스트 중 입력된 검색어가 들어 있으면 list에 담는다.
                for (VideoContent item : contents) {
                    // case-insensitive check whether the title contains the search text
                    if (item.getTitle().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(item);
                    }
                }

                results.values = filterList;
                results.count = filterList.size();
            } else {
                //검색어 null라면 전체 리스트 다 보여줌.
                results.values = contents;
                results.count = contents.size();
                lastCheck = true;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //필터된 결과로 갱신해줌
            filteredItemList = (ArrayList<VideoContent>) results.values;

            // refresh the list with filtered data
            if(results.count > 0){
                Down_videoFragment.noSearchLayout.setVisibility(View.INVISIBLE);
                Down_videoFragment.noContentLayout.setVisibility(View.INVISIBLE);
                Down_videoFragment.layout_video.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                lastCheck = false;
            } else if(lastCheck) {
                Down_videoFragment.noSearchLayout.setVisibility(View.INVISIBLE);
                lastCheck = false;
                notifyDataSetInvalidated();
            } else {
                Down_videoFragment.noSearchLayout.setVisibility(View.VISIBLE);
                // constraint is non-null here, since only a non-empty query leaves lastCheck false
                // before publishing.
                Down_videoFragment.no_search_text.setText(Down_videoFragment.context.getResources().getString(R.string.down_layout_nofound)+" \""+constraint.toString()+"\"");
                notifyDataSetInvalidated();
            }
        }
    }

    public static void setGrayScale(ImageView book_thumbnail) {
        // Zero saturation turns the image gray, and 0.7 alpha dims it.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        book_thumbnail.setColorFilter(filter);
        book_thumbnail.setAlpha(0.7f);
    }

    public static void setColorScale(ImageView book_thumbnail) {
        // Saturation 1 is the identity matrix, reversing setGrayScale, and alpha returns to fully
        // opaque.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1);//modify ratio if required

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        book_thumbnail.setColorFilter(filter);
        book_thumbnail.setAlpha(1.0f);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static list of URIs already faded in, kept for the process lifetime and wrapped for
         * synchronized access.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {

                ImageView imageView = (ImageView) view;
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // Scales to lp.width and keeps the aspect, for example 800x600 into a width of 160
                // gives 160x120; this needs lp.width to be a positive pixel size.
                loadedImage = Bitmap.createScaledBitmap(loadedImage, lp.width, (int) (lp.width * (float) loadedImage.getHeight() / loadedImage.getWidth()), false);

                float bitmapRatio_width_height, bitmapRatio_height_width;
                bitmapRatio_width_height = (float) loadedImage.getWidth() / loadedImage.getHeight();
                bitmapRatio_height_width = (float) loadedImage.getHeight() / loadedImage.getWidth();

                //액정 화면에 맞게 썸네일 또한 재설정한다. (setting first = width, height) 이다.
                if (loadedImage.getWidth() < loadedImage.getHeight()) {
                    if (lp.width < (lp.height * bitmapRatio_width_height)) {
                        lp.width = lp.width;
                        lp.height = (int) (lp.width / bitmapRatio_width_height);
                    } else {
                        lp.width = (int) (lp.height * bitmapRatio_width_height);
                        lp.height = lp.height;
                    }
                } else {
                    // Landscape or square bitmap: for example 400x300 gives a height-to-width
                    // ratio of 0.75. With lp 200x100, 100 is below 200 times 0.75 = 150, so the
                    // height stays 100 and the width becomes 100 / 0.75, about 133.
                    if (lp.height < (lp.width * bitmapRatio_height_width)) {
                        lp.height = lp.height;
                        lp.width = (int) (lp.height / bitmapRatio_height_width);
                    } else {
                        lp.height = (int) (lp.width * bitmapRatio_height_width);
                        lp.width = lp.width;
                    }
                }
                imageView.setLayoutParams(lp);

                Context con = imageView.getContext();
                SharedPreferences prefs = con.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);

                String id = prefs.getString("ID", "none");
                String payment = prefs.getString("memberPaymentEum", "");

                //만약 로그인하지 않았다, Expired 됐다 면 그레이 스케일 컬러변환 한다.
                if(id.equals("none")){
                    setGrayScale(imageView);
                } else if(payment.equals("2") || payment.equals("3")) {
                    setGrayScale(imageView);
                } else {
                    setColorScale(imageView);
                }

                // The 500 ms fade runs only on a URI's first display, because the URI is recorded
                // right after.
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
