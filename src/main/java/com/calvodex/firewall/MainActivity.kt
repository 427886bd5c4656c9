package com.calvodex.firewall

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
