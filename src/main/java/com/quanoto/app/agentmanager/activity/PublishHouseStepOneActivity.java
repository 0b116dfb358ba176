/*
 * Step one of a two-step listing form, parameterised by each subclass through its constructor
 * (layout, title, area and price field ids, next screen) and by newModel. The publishModel built
 * or received in onCreate gets the picker and dialog choices at once. The community, area and
 * price fields are copied into it only when NextOnclick passes its checks. Two PhotoAdapters edit
 * the apartData and indoorData lists in place. Album and camera results go to whichever grid
 * opened the photo dialog. Every dialog goes through showdialog, which resets the shared
 * alertDialog and window. The pickers' Sure buttons and subclasses rely on those two fields.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.Zxing.view.PublishMyGridview;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.dao.PublishHouseEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.PickerView;
import com.sslcs.multiselectalbum.SinglePhotoActivity;
import com.sslcs.multiselectalbum.TakingPicturesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发布房源--第一步, shared by sale (PublishHouseSecondActivity) and rent (PublishHouseRentActivity).
 * Community, layout, house type, floor, area, price, and the layout and indoor photos. A new
 * listing comes from PublishFragment with no extras; an edit comes from the published list with
 * "housingId" and "model" (display text, remote photos with a null type). Next hands the model and
 * the complete photo lists ("apart", "indoor") to step two; its result code 3 (published) closes
 * this screen too.
 */
public abstract class PublishHouseStepOneActivity<T extends PublishHouseEntity> extends BaseActivity {
    /**
     * Request codes for startActivityForResult. The RESULT_ codes are what the called screens send
     * back, and onActivityResult needs both to match.
     */
    private static final int REQUEST_COMMUNITY = 1;
    private static final int REQUEST_PUBLISH = 3;
    private static final int REQUEST_ALBUM = 10;
    private static final int REQUEST_CAMERA = 11;
    private static final int RESULT_COMMUNITY = 2;
    /**
     * This has the same value as REQUEST_PUBLISH. It is checked before any request code, so a
     * result code of 3 from any screen closes this one.
     */
    private static final int RESULT_PUBLISHED = 3;
    private static final int RESULT_ALBUM = 10;
    private static final int RESULT_CAMERA = 11;
    /** Photos of each kind, layout or indoor. */
    private static final int MAX_PHOTOS = 9;

    /**
     * Supplied by the subclass constructor and read in onCreate and initView, so each subclass
     * decides which layout and ids these views come from.
     */
    private final int layoutId, titleId, areaId, priceId;
    private final Class<?> stepTwo;
    private TextView community, structure, floortype, floor;
    private EditText area, price;
    /**
     * Protected so that subclasses can write their own fields into it, such as the rent way.
     */
    protected T publishModel;
    /**
     * Null for a new listing; it is passed on to step two only in edit mode.
     */
    private String housingId;
    /**
     * The adapters hold these very lists, so adding or deleting a photo in a grid changes them
     * directly, and NextOnclick sends copies of them.
     */
    private List<PhotoUrlInfo> apartData = new ArrayList<>();
    private List<PhotoUrlInfo> indoorData = new ArrayList<>();
    private PhotoAdapter apartAdapter, indoorAdapter;
    /** The grid that the album or camera result goes to. */
    private PhotoAdapter photoTarget;
    private ImageLoaderUtil imageLoader;
    /**
     * Only the most recent dialog. The Sure handlers dismiss whatever this holds when they run.
     */
    private AlertDialog alertDialog;
    /**
     * Protected so that subclass pickers can look up views in the dialog that showdialog just
     * opened.
     */
    protected Window window;

    /**
     * The screen's layout and title, the ids of its area and price fields, and its step two.
     */
    protected PublishHouseStepOneActivity(int layout, int title, int areaId, int priceId, Class<?> stepTwo) {
        this.layoutId = layout;
        this.titleId = title;
        this.areaId = areaId;
        this.priceId = priceId;
        this.stepTwo = stepTwo;
    }

    /** A fresh model for a new listing, with its defaults. */
    protected abstract T newModel();

    /**
     * The "model" extra is cast without a check, so a caller must send the entity type of this
     * subclass.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(layoutId);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        ((TextView) findViewById(R.id.tv_title)).setText(titleId);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();
        imageLoader = new ImageLoaderUtil(this, Constants.HoldPlaceImageType.HP_DEFULT);

        // Runs before newModel and setTextValue, because both write into the views found here. The
        // rent subclass's newModel fills its rent-way field, for example.
        initView();
        Intent intent = getIntent();
        housingId = intent.getStringExtra("housingId");
        publishModel = (T) intent.getSerializableExtra("model");
        if (publishModel == null) {
            // With no "model" extra this is a new listing, which starts from the subclass
            // defaults.
            publishModel = newModel();
        } else {
            setTextValue(publishModel);
        }
    }

    /**
     * Subclasses that override this must call super first, since the grids and common fields are
     * set up here.
     */
    protected void initView() {
        community = (TextView) findViewById(R.id.community);
        structure = (TextView) findViewById(R.id.structure);
        floortype = (TextView) findViewById(R.id.floortype);
        floor = (TextView) findViewById(R.id.number1);
        area = (EditText) findViewById(areaId);
        price = (EditText) findViewById(priceId);
        apartAdapter = new PhotoAdapter(apartData);
        indoorAdapter = new PhotoAdapter(indoorData);
        initGrid((PublishMyGridview) findViewById(R.id.gridview), apartAdapter);
        initGrid((PublishMyGridview) findViewById(R.id.indoorGridview), indoorAdapter);
    }

    /**
     * Edit mode: shows what the listing holds. Its photos are server images.
     */
    protected void setTextValue(T model) {
        community.setText(model.getDistrictName());
        // A null room means the layout was never chosen, so the structure field is left empty.
        if (model.getRoom() != null) {
            structure.setText(structureText(model.getRoom(), model.getHall(), model.getToilet()));
        }
        floortype.setText(model.getFloorType());
        // The floor is shown as "n/m" only when both numbers are known.
        if (model.getFloorNumber() != null && model.getFloorSum() != null) {
            floor.setText(model.getFloorNumber() + "/" + model.getFloorSum());
        }
        area.setText(model.getFloorSpace());
        price.setText(model.getAmounts());
        if (model.getApartmentLayout() != null) {
            // Server photos are appended to the lists the grids already show, and
            // notifyDataSetChanged below redraws them.
            apartData.addAll(model.getApartmentLayout());
        }
        if (model.getIndoorMap() != null) {
            indoorData.addAll(model.getIndoorMap());
        }
        apartAdapter.notifyDataSetChanged();
        indoorAdapter.notifyDataSetChanged();
    }

    /** e.g. "3室2厅1卫". */
    private String structureText(String room, String hall, String toilet) {
        // Each count is followed by its unit string, in the order room, hall, toilet.
        return room + getString(R.string.publish_room) + hall + getString(R.string.publish_hall)
                + toilet + getString(R.string.publish_toilet);
    }

    /**
     * 小区
     */
    public void communityOnclick(View v) {
        // The chosen community comes back in onActivityResult with RESULT_COMMUNITY.
        startActivityForResult(new Intent(this, PublishHouseCommunityActivity.class), REQUEST_COMMUNITY);
    }

    /**
     * 户型: room 1-9, hall and toilet 0-9, kept when Sure is pressed.
     */
    public void structureOnclick(View v) {
        // showdialog must run first, because it sets window, which the lookups below use.
        showdialog(R.layout.dialog_publish_housetype);
        // Rooms run "1" to "9" (9 entries) and hall and toilet run "0" to "9" (10 entries). A
        // picker index maps back into the same list it was built from.
        final List<String> rooms = numbers(1);
        final List<String> others = numbers(0);
        final PickerView room = (PickerView) window.findViewById(R.id.room);
        final PickerView hall = (PickerView) window.findViewById(R.id.hall);
        final PickerView toilet = (PickerView) window.findViewById(R.id.toilet);
        // Each picker starts at the value the model already holds.
        room.setData(rooms, publishModel.getRoom());
        hall.setData(others, publishModel.getHall());
        toilet.setData(others, publishModel.getToilet());
        window.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing reaches the model until Sure, so Cancel leaves the layout as it was.
                publishModel.setRoom(rooms.get(room.getDataIndex()));
                publishModel.setHall(others.get(hall.getDataIndex()));
                publishModel.setToilet(others.get(toilet.getDataIndex()));
                structure.setText(structureText(publishModel.getRoom(), publishModel.getHall(), publishModel.getToilet()));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Counts from `from` up to 9 inclusive, as strings.
     */
    private static List<String> numbers(int from) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= 9; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * 房屋类型: residential or villa. As on step two, opening the picker fills the field.
     */
    public void floortypeOnclick(View v) {
        // The floor type is kept as its display text, which NextOnclick later copies into the
        // model.
        List<String> types = Arrays.asList(getString(R.string.publish_residential), getString(R.string.publish_villa));
        showdialog(R.layout.dialog_publish_house);
        PickerView picker = (PickerView) window.findViewById(R.id.dialog);
        // The picker opens on the text the field already holds.
        picker.setData(types, floortype.getText().toString());
        floortype.setText(types.get(picker.getDataIndex()));
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                floortype.setText(text);
            }
        });
    }

    /**
     * 楼层: the floor and the building's total floors, checked when Sure is pressed.
     */
    public void floorOnclick(View v) {
        showdialog(R.layout.dialog_publish_house_floor);
        // AlertDialog keeps the keyboard away from a content view set after show().
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText belong = (EditText) window.findViewById(R.id.belong);
        final EditText total = (EditText) window.findViewById(R.id.total);
        // Opens prefilled with the saved floor and total, or empty the first time.
        belong.setText(publishModel.getFloorNumber());
        total.setText(publishModel.getFloorSum());
        window.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String b = belong.getText().toString().trim();
                String t = total.getText().toString().trim();
                if (b.isEmpty() || t.isEmpty()) {
                    toast(R.string.choose_floor_error);
                    return;
                }
                int floorNumber, floorSum;
                try {
                    // Text that is not an int, such as "3a" or a number past int range, is
                    // rejected with floor_num_error.
                    floorNumber = Integer.parseInt(b);
                    floorSum = Integer.parseInt(t);
                } catch (NumberFormatException e) {
                    toast(R.string.floor_num_error);
                    return;
                }
                // Floor 0 and a total of 0 or less are rejected, while a negative floor passes.
                // For example "-1" of "5" is kept, and "6" of "5" fails the next check.
                if (floorNumber == 0 || floorSum <= 0) {
                    toast(R.string.floor_num_error);
                    return;
                }
                if (floorNumber > floorSum) {
                    toast(R.string.floor_error);
                    return;
                }
                // Stored as the parsed number, so "05" is saved as "5".
                publishModel.setFloorNumber(String.valueOf(floorNumber));
                publishModel.setFloorSum(String.valueOf(floorSum));
                floor.setText(floorNumber + "/" + floorSum);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 下一步: checks every field, writes them into the model and opens step two.
     */
    public void NextOnclick(View v) {
        // The shown name is checked rather than districtId, because a typed-in community has no
        // id.
        String name = community.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast(R.string.house_estate_error);
            return;
        }
        // Checks run in screen order, and the first failure shows its toast and stops.
        if (publishModel.getRoom() == null) {
            toast(R.string.room_error);
            return;
        }
        if (TextUtils.isEmpty(floortype.getText())) {
            toast(R.string.building_house_type_error);
            return;
        }
        if (publishModel.getFloorNumber() == null) {
            toast(R.string.choose_floor_error);
            return;
        }
        // Both area and price must parse as a number above zero. "85.5" passes, while "0", "" and
        // "abc" fail.
        if (!isPositive(area.getText().toString())) {
            toast(R.string.building_area_error);
            return;
        }
        if (!isPositive(price.getText().toString())) {
            toast(R.string.expected_price_error);
            return;
        }
        publishModel.setDistrictName(name);
        // The community name also becomes the listing title.
        publishModel.setTitle(name);
        publishModel.setFloorType(floortype.getText().toString());
        // The trimmed text that passed the check is what gets stored.
        publishModel.setFloorSpace(area.getText().toString().trim());
        publishModel.setAmounts(price.getText().toString().trim());

        Intent intent = new Intent(this, stepTwo);
        intent.putExtra("model", publishModel);
        if (housingId != null) {
            intent.putExtra("housingId", housingId);
        }
        // Complete lists: step two replaces the listing's photos of each kind with them.
        intent.putExtra("apart", new ArrayList<>(apartData));
        intent.putExtra("indoor", new ArrayList<>(indoorData));
        // Step two's result comes back here, and RESULT_PUBLISHED closes this screen as well.
        startActivityForResult(intent, REQUEST_PUBLISH);
    }

    private static boolean isPositive(String number) {
        try {
            return Double.parseDouble(number.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void toast(int resId) {
        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    protected void showdialog(int layout) {
        // Each call makes a new dialog and replaces alertDialog and window, so later handlers act
        // on the newest dialog.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        window = alertDialog.getWindow();
        // Set after show(), because AlertDialog installs its own layout when it is shown.
        window.setContentView(layout);
        // Not every dialog layout has a Cancel button, hence the null check.
        View cancel = window.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    private void initGrid(PublishMyGridview grid, final PhotoAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A photo cell opens the enlarged view with its PhotoUrlInfo. The cell just past
                // the photos is the add cell, which opens the album-or-camera dialog.
                if (position < adapter.photos.size()) {
                    Intent intent = new Intent(PublishHouseStepOneActivity.this, PictureEnlargeActivity.class);
                    intent.putExtra("path", adapter.photos.get(position));
                    startActivity(intent);
                } else {
                    showPhotoDialog(adapter);
                }
            }
        });
    }

    /**
     * Album or camera; the result is added to target.
     */
    private void showPhotoDialog(PhotoAdapter target) {
        // Remembered here because the picked photo arrives later, in onActivityResult.
        photoTarget = target;
        showdialog(R.layout.dialog_publish_photo);
        window.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivityForResult(new Intent(PublishHouseStepOneActivity.this, SinglePhotoActivity.class), REQUEST_ALBUM);
            }
        });
        window.findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivityForResult(new Intent(PublishHouseStepOneActivity.this, TakingPicturesActivity.class), REQUEST_CAMERA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked first, before the data check, so that publishing from step two closes this
        // screen even when no data comes back.
        if (resultCode == RESULT_PUBLISHED) {
            finish();
            return;
        }
        // A result without an intent carries nothing to apply.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_COMMUNITY && resultCode == RESULT_COMMUNITY) {
            // A typed-in community has no districtId.
            community.setText(data.getStringExtra("name"));
            publishModel.setDistrictId(data.getStringExtra("districtId"));
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_ALBUM) {
            // The album returns a list under "photo", and each path is added until the grid is
            // full.
            List<String> paths = data.getStringArrayListExtra("photo");
            if (paths != null) {
                for (String path : paths) {
                    addLocalPhoto(path);
                }
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_CAMERA) {
            addLocalPhoto(data.getStringExtra("picture"));
        }
    }

    private void addLocalPhoto(String path) {
        // Extra photos are dropped once the target grid holds MAX_PHOTOS. For example, with 8
        // photos and 3 picked, only the first is added.
        if (path == null || photoTarget == null || photoTarget.photos.size() >= MAX_PHOTOS) {
            return;
        }
        PhotoUrlInfo info = new PhotoUrlInfo();
        // The "local" type makes getView load the file from disk rather than from the server.
        info.setType("local");
        info.setUrl(path);
        photoTarget.photos.add(info);
        photoTarget.notifyDataSetChanged();
    }

    /**
     * The photos of one kind, then an add cell while there is room for more.
     */
    private class PhotoAdapter extends BaseAdapter {
        private final List<PhotoUrlInfo> photos;

        PhotoAdapter(List<PhotoUrlInfo> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            // An add cell follows the photos while there is room. For example, 3 photos give 4
            // cells and 9 give 9.
            return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item behind it.
            return position < photos.size() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so both branches below reset the delete button's visibility and
            // listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(PublishHouseStepOneActivity.this).inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            View delete = convertView.findViewById(R.id.delete);
            if (position < photos.size()) {
                PhotoUrlInfo info = photos.get(position);
                // A type containing "local" means a file on the device. Anything else, including
                // the null type of server photos, is loaded from TFS_SERVER_URL.
                String url = info.getType() != null && info.getType().contains("local")
                        ? "file://" + info.getUrl() : Constants.TFS_SERVER_URL + info.getUrl();
                imageLoader.loadImageOnImageView(url, image, null);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing shifts the later photos down and frees a slot, so the redraw
                        // rebinds each cell to its new position and shows the add cell again.
                        photos.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                image.setImageResource(R.drawable.icon_addpic_unfocused);
                delete.setVisibility(View.GONE);
                // Clears a listener that a recycled photo cell may still carry.
                delete.setOnClickListener(null);
            }
            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every menu item is reported as handled; only Home has an effect.
        return true;
    }
}
