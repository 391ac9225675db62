package pe.welvonor.models;

/**
 * Plain holder for one news, clip or program cell; video is true when the item has a video.
 */
public class home_listado_elnace {
	
	private String nid;
	private String resumen;
	private String imagen;
	private String tipo;
	private Boolean video;
	
	public home_listado_elnace(String nid, String resumen, String imagen, String tipo, Boolean video) {
		this.nid = nid;
		this.resumen = resumen;
		this.imagen = imagen;
		this.tipo = tipo;
		this.video = video;
	}

	public String getNid() {
		return nid;
	}

	public String getResumen() {
		return resumen;
	}

	public String getImagen() {
		return imagen;
	}

	public String getTipo() {
		return tipo;
	}

	public Boolean getVideo() {
		return video;
	}
}
