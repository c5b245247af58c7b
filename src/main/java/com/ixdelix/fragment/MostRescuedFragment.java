/*
 * Draws a pie chart of dish quantities for a date range, fetched from the web service. Both date
 * fields start at today's date in dd/MM/yyyy, and a request goes out as soon as the view is built.
 * Tapping the tick sends it again with whatever text the fields hold. Each field opens a date
 * picker capped at the current time; its listener stores the pick in fromCalendar or toCalendar
 * and rewrites the field. Replies tagged 101 reach onResultSuccess, which rebuilds the shared
 * yvalues and xVals lists and replaces the chart's data. The chart selection callbacks only write
 * to the log.
 */
package com.ixdelix.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixdelix.R;
import com.ixdelix.network.LoopJRequestHandler;
import com.ixdelix.network.OnUpdateResponse;
import com.ixdelix.other.ProgressDialog;
import com.ixdelix.prefrences.AppPreferences;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself both as the chart's selection listener and as the network callback
 * that receives replies tagged 101.
 */
public class MostRescuedFragment extends Fragment implements OnChartValueSelectedListener, OnUpdateResponse {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    PieChart pieChart;
    EditText timeFrom, timeTo;
    ImageView done;
    Calendar fromCalendar, toCalendar;
    View rootView;
    /**
     * These are parallel lists: the entry at position i holds the quantity of the dish named at
     * position i of xVals. Both are cleared at the start of each handled reply, so repeated
     * fetches do not pile up slices.
     */
    ArrayList<Entry> yvalues = new ArrayList<>();
    ArrayList<String> xVals = new ArrayList<String>();

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public MostRescuedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MostRescuedFragment.
     */
    public static MostRescuedFragment newInstance(String param1, String param2) {
        MostRescuedFragment fragment = new MostRescuedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_most_rescued, container, false);
        // Both calendars start at the current moment, so each picker first opens on today, which
        // matches the text the fields are given below.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        pieChart = (PieChart) rootView.findViewById(R.id.piechart);
        timeFrom = (EditText) rootView.findViewById(R.id.time_from);
        timeTo = (EditText) rootView.findViewById(R.id.time_to);
        done = (ImageView) rootView.findViewById(R.id.tick);
        // Locale.US keeps the digits and separators in ASCII whatever the device locale. This is
        // the same pattern updateFromLabel and updateToLabel use, so the request always receives
        // one format.
        String thisDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

        timeFrom.setText(thisDate);
        timeTo.setText(thisDate);
        // The first fetch covers a single day, with today as both the start and the end of the
        // range.
        getData();

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick re-reads both fields inside getData, so a range picked in the dialogs
                // takes effect only after this tap.
                getData();
            }
        });


        // This default is overridden with false in onResultSuccess before data is drawn, so slices
        // end up labelled with raw quantities.
        pieChart.setUsePercentValues(true);

        timeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), fromDateListener, fromCalendar
                        .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                // Future days cannot be picked, but nothing here stops the start date from being
                // later than the end date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });

        timeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), toDateListener, toCalendar
                        .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });



        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged. Keeping
            // the pick in fromCalendar makes the next dialog open on it.
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, monthOfYear);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateFromLabel();
        }

    };
    /**
     * Mirrors fromDateListener for the end of the range, keeping the pick in toCalendar so the
     * next end-date dialog reopens on it.
     */
    final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateToLabel();
        }

    };

    /**
     * Produces zero-padded two-digit day and month and a four-digit year, the same shape as the
     * initial text set in onCreateView.
     */
    private void updateFromLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        timeFrom.setText(sdf.format(fromCalendar.getTime()));
    }


    private void updateToLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Only the label changes here; the new end date reaches the server on the next getData
        // call, triggered by the tick.
        timeTo.setText(sdf.format(toCalendar.getTime()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A null entry is skipped so the log line below can safely read its value and x-index.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * The dates are read from the field text at call time, so what is sent is exactly what the
     * user sees. The request is tagged 101 so that onResultSuccess picks up its reply.
     */
    public void getData() {

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("action", "topSellingDishes");
            requestParams.put("userId", AppPreferences.getInstance(getContext()).getUserId());
            requestParams.put("apiKey", AppPreferences.getInstance(getContext()).getDeviceToken());
            // The dates are sent as dd/MM/yyyy strings exactly as shown, with no check on their
            // order.
            requestParams.put("fromDate", timeFrom.getText().toString());
            requestParams.put("toDate", timeTo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoopJRequestHandler.getInstance().hitJSONApiPostMethod(getContext(),
                "https://backend.example/webservice/web_services.php", requestParams,
                this, 101);
    }


    @Override
    public void onResultSuccess(boolean isSuccess, String response, int responseCode) {
        // A reply that comes after the user has left this screen is dropped.
        if (responseCode == 101 && getContext() != null) {
            // The lists are emptied for every reply tagged 101, even when the status turns out not
            // to be "200".
            yvalues.clear();
            xVals.clear();
            ProgressDialog.hideDialog();
            try {
                JSONObject responseObj = new JSONObject(response);
                // The status is read from the JSON as a string and compared with "200"; any other
                // value shows the "No Data Available" toast.
                String status = responseObj.getString("response_code");
                if (status.equals("200")) {
                    JSONArray dishList = responseObj.optJSONArray("topSellingDishes");
                    for (int i = 0; i < dishList.length(); i++) {
                        JSONObject dishItem = dishList.optJSONObject(i);

                        // Each quantity string is parsed as an int and becomes the slice value,
                        // with i as its x-index. For example,
                        // [{"dishName":"A","quantity":"3"},{"dishName":"B","quantity":"5"}] gives
                        // entries (3,0) and (5,1) with labels A and B.
                        yvalues.add(new Entry(Integer.parseInt(dishItem.getString("quantity")), i));
                        xVals.add(dishItem.getString("dishName"));

                    }
                    PieDataSet dataSet = new PieDataSet(yvalues, "");
                    // The dish names in xVals line up by index with the entries, giving each slice
                    // its label.
                    PieData data = new PieData(xVals, dataSet);

                    pieChart.setData(data);
                    // Percent mode is switched off, so the values drawn on slices are the
                    // quantities themselves. With the hole and slice text disabled, each slice is
                    // filled solid with no name written on it.
                    pieChart.setUsePercentValues(false);
                    pieChart.setDrawHoleEnabled(false);
                    pieChart.setDrawSliceText(false);

                    dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
                    data.setValueTextSize(14f);
                    // The bold typeface is loaded from the app's assets on every successful reply
                    // and applied to the value text.
                    Typeface fontBold = Typeface.createFromAsset(
                            getContext().getAssets(),
                            "Proxima-bold.otf");
                    data.setValueTypeface(fontBold);
                    data.setValueTextColor(Color.DKGRAY);
                    // The chart is told its data changed and then animated over 1400 ms on both
                    // axes, which also redraws it.
                    pieChart.notifyDataSetChanged();
                    pieChart.animateXY(1400, 1400);
                }else {

                    // On a non-200 status only a toast appears; no new data is set on the chart
                    // here.
                    Toast.makeText(getContext(), "No Data Available", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Callback interface for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host to receive the Uri that onButtonPressed forwards.
         */
        void onFragmentInteraction(Uri uri);
    }

}
