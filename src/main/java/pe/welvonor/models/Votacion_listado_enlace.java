package pe.welvonor.models;

/**
 * Plain holder for one vote option: its orden (the id sent with the vote), alias and image.
 */
public class Votacion_listado_enlace {
	
	private String orden;
	private String descripcion;
	private String image;
	
	public Votacion_listado_enlace(String orden, String descripcion, String image) {
		this.orden = orden;
		this.descripcion = descripcion;
		this.image = image;
	}

	public String getOrden() {
		return orden;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getImage() {
		return image;
	}
}
