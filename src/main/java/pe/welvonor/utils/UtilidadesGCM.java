/*
 * Tells a web server when this device gains or loses its GCM registration ID. It does this by
 * POSTing form fields to scripts under SERVER_URL through Volley. The registered-on-server flag in
 * GCMRegistrar changes only when the server answers successfully. A main-looper handler lets code
 * on any thread show a short toast.
 */
package pe.welvonor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

import pe.welvonor.application.Config;

public final class UtilidadesGCM {
	
    // give your server registration url here
    static final String SERVER_URL = Constant.GCM_OpsDev;
    
    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
 
    public static final String DISPLAY_MESSAGE_ACTION =
            "pe.welvonor.combate.DISPLAY_MESSAGE";
  
    /**
     * Posts to the main looper: the service's worker thread, which first loads this class, quits
     * its looper when the service stops.
     */
    private static Handler manejador  = new Handler(Looper.getMainLooper());

   
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param mensaje message to be displayed.
     */
    
    public static void mostrarMensaje(final Context context,
            final String mensaje) {
    	
    	// A toast needs a thread with a looper, so posting here lets background callers use it.
    	// The context must stay usable until the runnable runs.
    	manejador.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
            }
        });
    	
    }
 
    /**
     * Register this account/device pair within the server.
     *
     */
   
    public static void registrarDispositivoEnServidorWEB(final Context context,
    	    final String regId) {
    	
        // The registration script address is SERVER_URL plus a file name, so SERVER_URL must end
        // in a slash.
        String serverUrl = SERVER_URL + "registrar.php";
        
        // Volley calls these listeners on the main thread. Any successful response body marks the
        // device as registered on the server. A network or HTTP error leaves the flag as it was.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	GCMRegistrar.setRegisteredOnServer(context, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	
            }
        }){
            // For this POST, getParams supplies the form-encoded body: the device's registration
            // ID under "iddevice" and the fixed SENDER_ID under "idapp".
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("iddevice",  regId);
                params.put("idapp"  , SENDER_ID);
                return params;
            }
         };

        // Queuing returns at once and the request runs asynchronously, so when this method returns
        // the server may not yet know the device.
        Config.getInstance().addToRequestQueue(stringRequest);
    }
    
    /**
     * Unregister this account/device pair within the server.
     */
    public static void desregistrarDispositivoEnServidorWEB(final Context context,
            final String regId) {
    	
    	// Mirrors registration with the same two fields sent to a different script. Here success
    	// clears the registered-on-server flag instead of setting it.
    	String serverUrl = SERVER_URL + "desregistrar.php";
    	
    	StringRequest stringRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
    	    @Override
    	    public void onResponse(String response) {
    	    	GCMRegistrar.setRegisteredOnServer(context, false);
    	    }
    	}, new Response.ErrorListener() {
    	    @Override
    	    public void onErrorResponse(VolleyError error) {
    	    }
    	}){
    	    @Override
    	    protected Map<String,String> getParams(){
    	        Map<String,String> params = new HashMap<String, String>();
    	        params.put("iddevice",  regId);
                params.put("idapp"  , SENDER_ID);
    	        return params;
    	    }
    	 };

    	Config.getInstance().addToRequestQueue(stringRequest);
    }
}
