{"datos":[{"title":"El programa","cuerpo":"<p>Dos equipos compiten cada noche en retos de fuerza y destreza.</p>"}]}
