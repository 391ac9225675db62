/*
 * Static settings shared across the app: Instagram API and OAuth addresses, local file names for
 * the splash and logo images, and the URLs for feeds, voting, push registration and the schedule
 * that other classes read directly.
 */
package pe.welvonor.utils;

public class Constant {
	
		/*URLS*/
	
		public final static String instagramAPIURL = "https://api.instagram.com/v1";
		public final static String instagramAUTHURL = "https://api.instagram.com/oauth/authorize/";
		public final static String instagramTOKENURL = "https://api.instagram.com/oauth/access_token";
		
		/**
		 * Unlike the three Instagram URLs, these fields are not final, so any class can reassign
		 * them at run time and every later reader sees the new value.
		 */
		public static String ArchivoLocalSplash = "imagensplash.png";
		public static String ArchivoLocalLogo   = "imagenlogo.png";
		
		public static String Preferencias = "http://cdn.canal.example/movil/combate_prefs.js";
		/**
		 * A base folder ending in a slash, not a single file like Preferencias above it.
		 */
		public static String prefijoPrefs="http://cdn.canal.example/movil/resources/";
		
		public static String HomeUrlSlideshow = "http://cdn.canal.example/movil/combate_slideshow.js";
		public static String HomeUrlListado = "http://cdn.canal.example/movil/combate_principales.js";
		public static String VideoProgramas=  "http://cdn.canal.example/movil/combate_programas.js";
		public static String VideoPastillas = "http://cdn.canal.example/movil/combate_pastillas.js";
		public static String GaleriasFotos =  "http://cdn.canal.example/movil/combate_galerias.js";
		public static String ElPrograma =     "http://cdn.canal.example/movil/combate_programa.js";
		public static String Encuestas =      "http://cdn.canal.example/movil/combate_votaciones.js";
		
		/**
		 * Ends with a slash, unlike the .js feed addresses, so it works as a base that takes
		 * further path segments.
		 */
		public static String NoticiasxFecha = "http://www.canal.example/cign/index.php/nodos/recuperarNoticias/";
		
		public static String Interacciones = "http://cdn.canal.example/movil/combate_interacciones.js";
		
		public static String EnviarVotacion= "http://nodoencuestas.canal.example/movil/votar.php";
		
		/**
		 * UtilidadesGCM appends "registrar.php" and "desregistrar.php" directly to this value, so
		 * it must keep its trailing slash.
		 */
		public static String GCM_OpsDev    = "http://regcm.canal.example/";
		
		public static String Programacion  = "http://cdn.canal.example/movil/programacion.js";
		
		/* URLS FIN */
		
		/* LLAVES  - CALLBACKS  -  INTERACCIONES */
		
		public static String instagramCALLBACKURL = "www.canal.example";
		
		/* LLAVES FIN*/
		

	
	public Constant ()
	{
		 
	 
		
	}
}
