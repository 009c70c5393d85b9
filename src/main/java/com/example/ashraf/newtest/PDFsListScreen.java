/*
 * Screen that fetches the list of PDFs, shows their names and opens a tapped entry's link.
 * onCreate sets up the list and its tap listener, shows a progress dialog and sends one POST. The
 * response fills two lists that run in parallel, pdf_names and pdf_urls, appending both from the
 * same array element, so one index refers to the same PDF in each. The adapter is built over
 * pdf_names, so a tapped position indexes pdf_urls directly.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the PDFs of the server by name; a tap opens the PDF's link in a viewer.
 */
public class PDFsListScreen extends AppCompatActivity {

    ListView pdfs_listView;
    /**
     * Titles shown in the list, in server order; index i matches pdf_urls at i.
     */
    ArrayList<String> pdf_names = new ArrayList<>();
    /**
     * Links in the same order as pdf_names, read only by the tap listener.
     */
    ArrayList<String> pdf_urls = new ArrayList<>();
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    static final String select_pdfURL = "http://app-backend.example/select_pdf.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfs_list_screen);

        pdfs_listView = findViewById(R.id.pdfs_listView);
        pdfs_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the adapter over pdf_names, which was filled in step with
                // pdf_urls, so the same index gives the tapped PDF's link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_urls.get(position))));
            }
        });

        // A queue for this activity alone, made before the request that uses it.
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("جارى التحميل");
        progressDialog.setMessage("انتظر من فضلك ... ");
        // Shown before the request goes out; both the response and the error listener dismiss it.
        progressDialog.show();
        getPDFs();
    }

    private void getPDFs() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, select_pdfURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing PDF key throws at once, so no row is added and no adapter is set.
                    JSONArray jsonArray = response.getJSONArray("PDF");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        pdf_names.add(jsonObject.getString("pdf_name"));
                        pdf_urls.add(jsonObject.getString("pdf_url"));
                    }
                    // The adapter is set only after every element has parsed, so the list shows
                    // nothing until then.
                    pdfs_listView.setAdapter(new ArrayAdapter<>(PDFsListScreen.this, android.R.layout.simple_list_item_1, pdf_names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes even when parsing fails.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error the list stays empty and a short toast is shown.
                Toast.makeText(PDFsListScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
