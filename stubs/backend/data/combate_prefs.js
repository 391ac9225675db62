{"datos":{"vs":"splash2.png","vl":"1","vi":"1","uri":"${base}movil/resources/envivo.mp4","backstage":"https://www.youtube.com/watch?v=bkstg000001&t=5","zonahoraria":"-5","appversion":"1.2.96"}}
