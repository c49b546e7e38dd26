<html><head><meta charset="utf-8"><title>用户协议与隐私政策</title></head>
<body><h3>用户协议与隐私政策</h3><p>本应用使用存储权限读取本地音频、视频并保存下载的文件，不收集其他个人信息。</p></body></html>
