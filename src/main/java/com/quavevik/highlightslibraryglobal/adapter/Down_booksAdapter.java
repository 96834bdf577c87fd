/*
 * Backs a scrollable list of Content book entries, binding each item_library row to a title, a
 * genre/subject/level line, a date seven days after the registration date, and a thumbnail decoded
 * from a PNG in internal storage. getCount and getItem read filteredItemList. The constructor
 * points filteredItemList at the full list, and ListFilter replaces it with title matches after
 * each search. ListFilter also toggles the list, empty and no-result layouts held as static fields
 * on Down_booksFragment, so that fragment must have created them before a search is published. The
 * static mClick flag and checkBox field are shared by every instance: each bind sets the row
 * checkbox's visibility from mClick and leaves checkBox at the last bound row's box. Static
 * helpers gray out or restore thumbnails from the stored login ID, and a Universal Image Loader
 * listener resizes, tints and fades in delivered images.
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
import com.quavevik.highlightslibraryglobal.ccmodel.Content;
import com.quavevik.highlightslibraryglobal.fragments.Down_booksFragment;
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

public class Down_booksAdapter extends ArrayAdapter<Content> implements Filterable {

    /**
     * -1 means no row is selected; the value is only held for callers through the accessors below.
     */
    private int selPosition = -1;
    /**
     * Static, so shared by every adapter instance; each getView call reassigns it, leaving it
     * pointing at the checkbox of the most recently bound row.
     */
    public static AppCompatCheckBox checkBox;
    /**
     * Static switch read on every bind: true shows each row's checkbox, false hides it with
     * INVISIBLE so the row keeps its space; rows only reflect a change once they are rebound.
     */
    public static boolean mClick = false;

    public int getSelPosition() {
        return selPosition;
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    private Context context;
    private ArrayList<Content> contents;
    /**
     * Field initializers run before the constructor body, so this starts as null; the
     * constructor's assignment is what keeps getCount and getItem from failing.
     */
    private ArrayList<Content> filteredItemList = contents;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Overwritten with the position of each row as it is bound.
     */
    private int pos;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public Down_booksAdapter(Context context, int resource, ArrayList<Content> contents) {
        // The superclass receives the same list, but getCount and getItem are overridden below, so
        // row data comes from filteredItemList instead.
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
        // Counts the current filtered view, not the full list; after an empty search the two are
        // the same list object.
        return filteredItemList.size();
    }

    @Override
    public Content getItem(int position) {
        return filteredItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the filtered view, so the same book gets a different id
        // whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        Content item = getItem(pos);
        this.pos = pos;

        // Fonts are applied only to freshly inflated rows; a recycled view still carries them from
        // its first inflation.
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

        // Same object as item, since both come from filteredItemList at pos.
        Content data = filteredItemList.get(pos);

        if(item != null) {

            checkBox = view.findViewById(R.id.delete_checkbox);//체크박스
            TextView book_title = view.findViewById(R.id.content_title);//타이틀
            TextView book_info = view.findViewById(R.id.content_bookInfo);//장르 | 주제 | 레벨
            TextView book_valid_date = view.findViewById(R.id.content_valid_date);//date time
            ImageView book_thumbnail = view.findViewById(R.id.content_thumbnail);//썸네일

            // Prefers the main title; a null or empty main title falls back to the plain title.
            if(book_title != null) {
                if(item.getMainTitle() != null && !item.getMainTitle().equals("")) {
                    book_title.setText(data.getMainTitle());
                } else {
                    book_title.setText(data.getTitle());
                }
            }

            if(book_info != null) {
                // Joins genre, subject and "Lv" plus level with " | "; string concatenation prints
                // any null getter result as the text null.
                book_info.setText(data.getGenre()+" | "+data.getSubject()+" | Lv"+data.getLevel());
            }

            if(book_valid_date != null) {
                // regDate must be in yyyy-MM-dd form; on a ParseException the trace is only
                // printed and cal keeps the current time, so today's date is shown without the
                // seven added days.
                String regDate = data.getRegDate();
                String dateFormat = "yyyy-MM-dd";
                SimpleDateFormat dt = new SimpleDateFormat(dateFormat);
                Calendar cal = Calendar.getInstance();
                try {
                    Date newDate = dt.parse(regDate);
                    cal.setTime(newDate);
                    cal.add(Calendar.DATE, 7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Output order is year, then day, then the English abbreviated month, whatever the
                // device locale.
                SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-dd-MMM", Locale.ENGLISH);
                // The label is read through Down_booksFragment's static context, so that field
                // must be set before rows are bound.
                book_valid_date.setText(Down_booksFragment.context.getResources().getString(R.string.down_valid_until) + " " + dt2.format(cal.getTime()));
            }

            if(book_thumbnail != null) {

                // Preferences file is named after AShared's userId; an ID of "none", which is also
                // the default when the key is absent, selects the gray branch below.
                SharedPreferences prefs = context.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
                String internalRoot = "data/data/com.quavevik.highlightslibraryglobal/files/";
                // The file name is the item's title plus .png under the hard-coded internal files
                // path; decodeFile returns null when the file is missing or cannot be decoded,
                // which selects the logo placeholder.
                String latestImageFileName = item.getTitle()+".png";
                Bitmap myBitmap = BitmapFactory.decodeFile(internalRoot + latestImageFileName);

                if(myBitmap == null){
                    book_thumbnail.setImageResource(R.drawable.menu_side_logo_thumnail);
                } else {
                    book_thumbnail.setImageBitmap(myBitmap);

                    //만약 로그인하지 않았다면 gray scale 로 변환한다
                    if(prefs.getString("ID", "none").equals("none")){
                        setGrayScale(book_thumbnail);
                    } else {
                        setColorScale(book_thumbnail);
                    }
                }
            }
        }

        // Runs for every bound row, so a change to mClick takes effect as rows are redrawn.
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
        // Lazily creates one ListFilter per adapter on first request.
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
         * Set true when an empty query returns the whole list, so publishResults can tell an empty
         * list from a search with no matches.
         */
        Boolean lastCheck = false;
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Under Android's Filter contract this runs on a worker thread; it only reads contents
            // and builds a result, leaving the swap of filteredItemList to publishResults on the
            // UI thread.
            FilterResults results = new FilterResults();

            //검색어가 null이 아니고 길이가 0이 아니면
            if (constraint != null && constraint.length() != 0) {
                //검색된 리스트를 담을 list 변수 생성
                lastCheck = false;
                ArrayList<Content> filterList = new ArrayList<Content>();
                //전체 리스트 중 입력된 검색어가 들어 있으면 list에 담는다.
                for (Content item : contents) {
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
            filteredItemList = (ArrayList<Content>) results.values;

            // refresh the list with filtered data
            if(results.count > 0){
                Down_booksFragment.noSearchLayout.setVisibility(View.INVISIBLE);
                Down_booksFragment.noContentLayout.setVisibility(View.INVISIBLE);
                Down_booksFragment.layout_book.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                lastCheck = false;
            } else if(lastCheck) {
                Down_booksFragment.noSearchLayout.setVisibility(View.INVISIBLE);
                lastCheck = false;
                notifyDataSetInvalidated();
            } else {
                Down_booksFragment.noSearchLayout.setVisibility(View.VISIBLE);
                // constraint is non-null here, because reaching this branch needs lastCheck false,
                // which performFiltering leaves only after a non-empty query.
                Down_booksFragment.no_search_text.setText(Down_booksFragment.context.getResources().getString(R.string.down_layout_nofound)+" \""+constraint.toString()+"\"");
                notifyDataSetInvalidated();
            }
        }
    }

    public static void setGrayScale(ImageView book_thumbnail) {
        // Saturation 0 removes all color, and alpha 0.7 also dims the image.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        book_thumbnail.setColorFilter(filter);
        book_thumbnail.setAlpha(0.7f);
    }

    public static void setColorScale(ImageView book_thumbnail) {
        // Saturation 1 yields the identity matrix, so this undoes setGrayScale's filter and
        // restores full opacity.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1);//modify ratio if required

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        book_thumbnail.setColorFilter(filter);
        book_thumbnail.setAlpha(1.0f);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so each URI recorded here stays recorded for the life of the process across
         * every listener instance; the synchronized wrapper guards concurrent access.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {

                ImageView imageView = (ImageView) view;
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // Rescales to the view's width and keeps the aspect ratio, for example 400x600
                // into a width of 200 gives 200x300; lp.width must be a positive pixel size, not
                // MATCH_PARENT or WRAP_CONTENT.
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
                    // Landscape or square bitmap: for example 300x200 gives a height-to-width
                    // ratio of about 0.667. With lp 300x300, the height 300 is not below 300 times
                    // 0.667 = 200, so the height becomes 200 and the width stays 300.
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

                // Fades in over 500 ms only the first time a URI is shown; later displays of the
                // same URI appear without animation.
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
