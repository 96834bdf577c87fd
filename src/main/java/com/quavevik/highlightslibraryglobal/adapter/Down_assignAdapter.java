package com.quavevik.highlightslibraryglobal.adapter;

import android.annotation.SuppressLint;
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
import com.quavevik.highlightslibraryglobal.ccmodel.AssginContent;
import com.quavevik.highlightslibraryglobal.fragments.Down_assginmentFragment;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for downloaded assignments. It shows filteredItemList, which starts as the same
 * list as contents and is replaced by search results.
 */
public class Down_assignAdapter extends ArrayAdapter<AssginContent> implements Filterable{
    private ArrayList<AssginContent> contents;
    private Context context;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Static and overwritten on every getView, so it only ever holds the checkbox of the last row
     * bound.
     */
    public static AppCompatCheckBox checkBox;
    public static boolean mClick;
    private int selPosition = -1;

    private ArrayList<AssginContent> filteredItemList = contents; //검색 결과 리스트
    Filter listFilter;
    private int pos;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public Down_assignAdapter(Context context, int resId, ArrayList<AssginContent> contents) {
        super(context, resId, contents);

        this.context = context;
        this.contents = contents;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.menu_side_logo_thumnail)
                .showImageForEmptyUri(R.drawable.menu_side_logo_thumnail)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(true)
                .delayBeforeLoading(AShared.getInstance().thumbnailDelayTime)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        filteredItemList = this.contents;
    }

    public int getSelPosition() {
        return selPosition;
    }

    public void setSelPosition(int position) {
        selPosition = position;
    }

    @Override
    public int getCount() {
        return filteredItemList.size();
    }

    @Override
    public AssginContent getItem(int position) {
        return filteredItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final AssginContent item = getItem(position);
        // pos is stored but never read in this class.
        this.pos = position;

        // Fonts are applied only when a row is first inflated; recycled rows keep them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_library_assignment, parent, false);

            Typeface montserrat_bold = ResourcesCompat.getFont(context, R.font.montserrat_bold);
            Typeface montserrat_light = ResourcesCompat.getFont(context, R.font.montserrat_light);

            checkBox = convertView.findViewById(R.id.delete_checkbox);

            TextView contentTitle = (TextView) convertView.findViewById(R.id.content_title);
            TextView contentTitle_folder = (TextView) convertView.findViewById(R.id.content_folderName);
            TextView contentTitle_book = (TextView) convertView.findViewById(R.id.content_bookInfo);

            contentTitle.setTypeface(montserrat_bold);
            contentTitle_folder.setTypeface(montserrat_light);
            contentTitle_book.setTypeface(montserrat_light);
        }

        AssginContent item_down = filteredItemList.get(position);

        if (item != null) {
            checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.delete_checkbox);
            TextView contentTitle = (TextView) convertView.findViewById(R.id.content_title);
            TextView contentTitle_folder = (TextView) convertView.findViewById(R.id.content_folderName);
            TextView contentTitle_book = (TextView) convertView.findViewById(R.id.content_bookInfo);

            TextView contentTitle_valid = (TextView) convertView.findViewById(R.id.content_valid_date);

            ImageView contentThumnail = (ImageView) convertView.findViewById(R.id.content_thumbnail);

            if (contentTitle != null) {
                // The main title is checked on item but shown from item_down, the same object
                // taken from filteredItemList.
                if (item.getMainTitle() != null && !item.getMainTitle().equals("")) {
                    contentTitle.setText(item_down.getMainTitle());
                } else {
                    contentTitle.setText(item_down.getTitle());
                }
            }
            if (contentTitle_folder != null) {
                contentTitle_folder.setText("Folder name : " + item_down.getFolderName());
            }
            if (contentTitle_book != null)
                contentTitle_book.setText(item_down.getGenre() + " | " + item_down.getSubject() + " | Lv" + item_down.getLevel());

            if (contentTitle_valid != null) {
                String regdate = item_down.getRegDate();
                // regdate must be yyyy-MM-dd. The shown date is seven days later, for example
                // 2020-03-01 becomes 2020-08-Mar. If parsing fails, the current time is shown
                // unshifted.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal1 = Calendar.getInstance();
                try {
                    cal1.setTime(sdf.parse(regdate));
                    cal1.add(Calendar.DATE, +7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat YMD = new SimpleDateFormat("yyyy-dd-MMM", Locale.ENGLISH);
                contentTitle_valid.setText(Down_assginmentFragment.context.getResources().getString(R.string.down_valid_until) + " " + YMD.format(cal1.getTime()));
            }

            if (contentThumnail != null) {
                SharedPreferences loginPref = context.getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
                String filePath = context.getFilesDir() + "/";
                // The thumbnail file is named after the title plus ".png". If the file is missing
                // or cannot be decoded, the default logo is used.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath + item.getTitle() + ".png");
                if (bitmap == null) {
                    contentThumnail.setImageResource(R.drawable.menu_side_logo_thumnail);
                } else {
                    contentThumnail.setImageBitmap(bitmap);
                    // Thumbnails are grayed when the user's store has no ID.
                    if (loginPref.getString("ID", "none").equals("none")){
                        setGrayScale(contentThumnail);
                    }
                }

            } //contentThumnail != null

        }

        // mClick is shared by all rows and turns the delete checkboxes on or off together.
        if (mClick){
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Fits a loaded image into its view keeping the aspect ratio, tints it by membership, and
     * fades it in only the first time each URI is shown.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {


        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();

                Bitmap oldBitmap = loadedImage;
                // This first scales to the layout width. With width 200, a 400x600 source becomes
                // 200x300. lp.width must be a positive pixel size, not MATCH_PARENT or
                // WRAP_CONTENT.
                loadedImage = Bitmap.createScaledBitmap(oldBitmap, lp.width, (int) ((float) oldBitmap.getHeight() * lp.width / oldBitmap.getWidth()), false);

                // nw is width over height and nh is its inverse. For 200x300, nw is about 0.667
                // and nh is 1.5.
                float nw = loadedImage.getWidth() / (float)loadedImage.getHeight();
                float nh = loadedImage.getHeight() / (float)loadedImage.getWidth();
                //세로
                if(loadedImage.getWidth()< loadedImage.getHeight()){

                    //가로를 맞춤
                    //변경할width <= layout높이  * 가변k+-
                    if(lp.width < lp.height * nw){
                        lp.height = (int)(lp.width / nw);
                        lp.width = lp.width;
                    }
                    //높이를 맞춤
                    else{
                        lp.height = lp.height;
                        lp.width = (int)(lp.height * nw);

                    }
                }
                //가로
                else if(loadedImage.getWidth() >= loadedImage.getHeight()){
                    //세로를 맞춤
                    //변경할height <= layout높이  * 가변k+-
                    if(lp.height < lp.width * nh){

                        lp.width = (int)(lp.height / nh);
                        lp.height = lp.height;
                    }
                    //가로를 맞춤
                    else{
                        lp.width = lp.width;
                        lp.height = (int)(lp.width * nh);
                    }
                }
                //지정한다
                imageView.setLayoutParams(lp);

                /*
                 * 그레이스케일처리.
                 * */
                SharedPreferences loginPref = imageView.getContext().getSharedPreferences(AShared.getInstance().userId, Context.MODE_PRIVATE);
                String id = loginPref.getString("ID", "none");
                String pay = loginPref.getString("memberPaymentEum", "");

                // The image is gray for guests and for payment values "2" or "3"; all others get
                // full color. Because views are recycled, both branches must set the filter
                // explicitly.
                if (id.equals("none")) {
                    //비회원
                    setGrayScale(imageView);
                } else if (pay.equals("2") || pay.equals("3")) {
                    setGrayScale(imageView);
                } else {
                    setColorScale(imageView);
                }

                // The list is static and synchronized, so it is shared across adapters and
                // survives for the process lifetime.
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Listeners 에서 쓸 그레이스케일 처리 함수.
     * 색을 회색으로 변경한다.
     * */
    public static void setGrayScale(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);
        image.setAlpha(0.7f);
    }

    /**
     * Restores normal color and full opacity, undoing setGrayScale on a recycled view.
     */
    public static void setColorScale(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);
        image.setAlpha(1f);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (listFilter == null)
            listFilter = new ListFilter();
        return listFilter;
    }

    /**
     * Matches titles by case-insensitive substring. An empty or null query restores the full list.
     */
    private class ListFilter extends Filter {
        Boolean lastCheck = false;
        @Override
        protected FilterResults performFiltering (CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = contents;
                filterResults.count = contents.size();
                // lastCheck marks that the list was reset, so an empty full list shows no "not
                // found" message.
                lastCheck = true;
            } else {
                lastCheck = false;
                ArrayList<AssginContent> itemList = new ArrayList<AssginContent>();
                for (AssginContent item : contents) {
                    // A null title here throws during filtering.
                    if (item.getTitle().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        itemList.add(item);
                    }
                }
                filterResults.values = itemList;
                filterResults.count = itemList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults (CharSequence constraint, FilterResults results) {
            filteredItemList = (ArrayList<AssginContent>) results.values;
            if (results.count > 0) {
                Down_assginmentFragment.noSearchLayout.setVisibility(View.INVISIBLE);
                Down_assginmentFragment.noContentLayout.setVisibility(View.INVISIBLE);
                Down_assginmentFragment.layout_assign.setVisibility(View.VISIBLE);

                notifyDataSetChanged();
                lastCheck = false;
            } else if (lastCheck) {
                Down_assginmentFragment.noSearchLayout.setVisibility(View.INVISIBLE);
                lastCheck = false;
                notifyDataSetInvalidated();
            } else {
                Down_assginmentFragment.noSearchLayout.setVisibility(View.VISIBLE);
                // The Down_assginmentFragment statics must be set before a search is published.
                Down_assginmentFragment.no_search_text.setText(Down_assginmentFragment.context.getResources().getString(R.string.down_layout_nofound) +" \"" + constraint.toString() + "\"");
                notifyDataSetInvalidated();
            }
        }
    }
}
