{"datos":[
{"nid":"401","title":"Lo mejor del reto","type":"noticia","date":"2016-03-05","noticia":{"resumen":"Un salto increible","cuerpo":"<p>El reto de la noche.</p>","url_detalle":"${base}noticia/401","videoext":"https://www.youtube.com/watch?v=ytpast00401","fotos_contenido":{"list":[{"image":"${base}movil/resources/noticia1.png","image_movil":"${base}movil/resources/noticia1.png"}]}}},
{"nid":"402","title":"Detras de camaras","type":"noticia","date":"2016-03-04","noticia":{"resumen":"Lo que no viste","cuerpo":"<p>Escenas del backstage.</p>","url_detalle":"${base}noticia/402","videoext":"https://youtu.be/ytpast00402","fotos_contenido":{"list":[{"image":"${base}movil/resources/noticia2.png","image_movil":"${base}movil/resources/noticia2.png"}]}}}
]}
