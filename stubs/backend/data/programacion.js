{"datos":{"programacion":[
{"titulo":"Noticias","hora_inicio":"18","minuto_inicio":"00","hora_fin":"19","minuto_fin":"00"},
{"titulo":"Combate","hora_inicio":"19","minuto_inicio":"00","hora_fin":"21","minuto_fin":"00"}
]}}
